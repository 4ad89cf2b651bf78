/*
 * Lets a user ask for a password reset link. On submit, the typed address is checked against the
 * platform email pattern, and only a matching address is sent to the server through
 * EndPoints.forgotPass, built from a CookieRetrofitClient. The asynchronous callback reports the
 * outcome with a toast and closes the screen only on a successful response. onBackPressed(view)
 * has the View parameter that Android expects of layout click handlers, and it only finishes.
 */
package com.briderix.activity

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Toast
import com.briderix.R
import com.briderix.network.CookieRetrofitClient
import com.briderix.network.EndPoints
import com.briderix.ui.OpenSansButton
import com.briderix.ui.OpenSansEditText
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordActivity: AppCompatActivity() {

    /**
     * Set once in onCreate. If the layout lacks the id it stays null, and attachListeners then
     * adds no click handler.
     */
    private var emailSubmitButton: OpenSansButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        emailSubmitButton = findViewById<OpenSansButton>(R.id.email_submit_button)

        // Must run after setContentView and the button lookup, or the button is still null and
        // nothing reacts to taps.
        attachListeners()

    }

    private fun attachListeners() {
        if (emailSubmitButton != null) {
            emailSubmitButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val emailView = findViewById<OpenSansEditText>(R.id.emailViewForgotPass)
                    // Read once, so the same text goes into the request and both toast messages
                    // even if the field changes while the call is pending.
                    var email = emailView.text.toString()

                    // An empty or malformed address puts the error on the input layout and keeps
                    // the screen open. A matching one is sent.
                    if (!Patterns.EMAIL_ADDRESS.matcher(findViewById<OpenSansEditText>(R.id.emailViewForgotPass)!!.text.toString()).matches()) {
                        var emailLayout = findViewById<TextInputLayout>(R.id.emailLayoutForgotPassword)
                        emailLayout.setError(getString(R.string.error_valid_email))
                        return
                    }

                    // A new client is built on each valid submit, and client!! throws if the
                    // builder gives null.
                    var endPoints = CookieRetrofitClient(this@ForgotPasswordActivity).client!!.create(EndPoints::class.java)
                    // The toast and finish wait for the server to accept the address.
                    endPoints.forgotPass(email).enqueue(object : Callback<Any> {
                        // Network or conversion failures land here; the screen stays open so the
                        // user can submit again.
                        override fun onFailure(call: Call<Any>?, t: Throwable) {
                            Log.d("Error FPass - ", t.message + "--" + t.localizedMessage)
                            Toast.makeText(applicationContext, "Unable to send reset password link to $email", Toast.LENGTH_LONG).show()
                        }

                        override fun onResponse(call: Call<Any>?, response: Response<Any>) {
                            Log.d("Response FPass - ", response.message())
                            Log.d("response() - ", response.headers().toString())
                            Log.d("response() cookie - ", "${response.body()}")
                            // isSuccessful covers codes 200 to 299, so a 404, for example, shows
                            // the failure toast and keeps the screen open.
                            if (response.isSuccessful) {
                                Toast.makeText(applicationContext, "Reset password link sent to $email", Toast.LENGTH_LONG).show()
                                finish()
                            } else {
                                Toast.makeText(applicationContext, "Unable to send reset password link to $email", Toast.LENGTH_LONG).show()
                            }
                        }

                    })
                }

            })
        }
    }

    fun onBackPressed(view: View) {
        finish()
    }

}
