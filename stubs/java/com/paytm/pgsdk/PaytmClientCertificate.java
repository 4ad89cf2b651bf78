// Stand-in for the Paytm payment SDK (not served by any registry here): a client certificate (the app passes none).
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}
