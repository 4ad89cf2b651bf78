/*
 * Runs a sign-up form: it reads country and currency lists from a bundled JSON mapping file, lets
 * the user pick each one through a SignUpDialogFragment that reports back through onProceed,
 * checks the fields, and sends a SignUp request through a cookie-aware Retrofit client. The picks
 * are kept in selectedCountry and selectedCurrency, and both isValidated and signUpCall read them,
 * so a pick must arrive through onProceed before submitting can succeed. signUpResponse chooses an
 * outcome from the status code. A 200, or a 400 or 500 whose error body parses, shows a toast,
 * opens SignInActivity and closes this screen.
 */
package com.briderix.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Patterns
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.briderix.R
import com.briderix.fragment.SignUpDialogFragment
import com.briderix.listener.OnProceedListener
import com.briderix.listener.OnTextChangeListener
import com.briderix.model.CountryData
import com.briderix.model.CurrencyData
import com.briderix.model.SignUp
import com.briderix.network.CookieRetrofitClient
import com.briderix.network.EndPoints
import com.briderix.ui.OpenSansButton
import com.briderix.ui.OpenSansEditText
import com.briderix.ui.OpenSansTextView
import com.briderix.ui.Progress
import com.briderix.utils.JsonUtil
import com.briderix.utils.LogUtil
import com.briderix.utils.NetworkUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registered as the OnProceedListener for the selection dialogs; the action tags passed to
 * newInstance come back as onProceed's action.
 */
class SignUpActivity : AppCompatActivity(), OnProceedListener {

    private var signInTextView: OpenSansTextView? = null
    private var signUpButtonView: OpenSansButton? = null
    var countryList = ArrayList<CountryData>()
    var currencyList = ArrayList<CurrencyData>()
    /**
     * Both selections start empty, and isValidated reads an empty value as not selected yet.
     */
    var selectedCountry = ""
    var selectedCurrency = ""

    /**
     * Actions are matched ignoring case. Currency data is expected as name@code: for "Name@CODE"
     * the field shows "Name", and selectedCurrency becomes "CODE", which is what the request
     * sends.
     */
    override fun onProceed(action: String, data: Any) {
        if (action.equals("signUpCountry", true)) {
            // setText also fires the text watcher attached to this field in initializeViews.
            findViewById<OpenSansEditText>(R.id.countryText).setText(data.toString())
            selectedCountry = data.toString()
        } else if (action.equals("signUpCurrency", true)) {
            val split = data.toString().split("@")
            findViewById<OpenSansEditText>(R.id.currencyText).setText(split[0])
            selectedCurrency = split[1]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)

        // Must run before attachListeners, which uses the two view fields assigned here; otherwise
        // the safe calls there would do nothing.
        initializeViews()
        attachListeners()

    }

    private fun initializeViews() {

        signInTextView = findViewById<OpenSansTextView>(R.id.signInView)
        signUpButtonView = findViewById<OpenSansButton>(R.id.sign_up_button_view)

        // Highlight the trailing sign-in part of the label
        val ask_sign_in = getString(R.string.label_ask_sign_in)
        val label_sign_in = SpannableString(ask_sign_in)
        // Both spans cover the same range, from offset 18 to the end, so the label text must be at
        // least 18 characters long or setSpan throws.
        label_sign_in.setSpan(ForegroundColorSpan(Color.WHITE), 18, label_sign_in.length, 0)
        label_sign_in.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 18, label_sign_in.length, 0)
        if (signInTextView != null) {
            signInTextView?.setText(label_sign_in)
        }

        // The mapping file is read once, and the same string feeds both the country and the
        // currency lists.
        val mappingsJson = JsonUtil.parseFileToString(this, "mappingsFile.json")
        countryList = JsonUtil.getCountriesData(mappingsJson)

        findViewById<OpenSansEditText>(R.id.countryText).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                val signUpDialogFragment = SignUpDialogFragment()
                // The whole list is passed to the dialog as JSON. The "signUpCountry" tag tells
                // onProceed which field the chosen value belongs to.
                val fragmentArgs = Gson().toJson(countryList)
                signUpDialogFragment.newInstance(fragmentArgs, "signUpCountry").show(supportFragmentManager, "countries")
            }
        })

        currencyList = JsonUtil.getCurrencyDataWithModel(mappingsJson)

        findViewById<OpenSansEditText>(R.id.currencyText).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                val signUpDialogFragment = SignUpDialogFragment()
                val fragmentArgs = Gson().toJson(currencyList)
                signUpDialogFragment.newInstance(fragmentArgs, "signUpCurrency").show(supportFragmentManager, "currencies")
            }
        })

        // Each input is paired with its own TextInputLayout, the same layouts on which isValidated
        // sets errors.
        findViewById<OpenSansEditText>(R.id.firstNameText).addTextChangedListener(OnTextChangeListener(this, findViewById<TextInputLayout>(R.id.firstNameLayout)))
        findViewById<OpenSansEditText>(R.id.lastNameText).addTextChangedListener(OnTextChangeListener(this, findViewById<TextInputLayout>(R.id.lastNameLayout)))
        findViewById<OpenSansEditText>(R.id.emailText).addTextChangedListener(OnTextChangeListener(this, findViewById<TextInputLayout>(R.id.emailLayout)))
        findViewById<OpenSansEditText>(R.id.passwordText).addTextChangedListener(OnTextChangeListener(this, findViewById<TextInputLayout>(R.id.passwordLayout)))
        findViewById<OpenSansEditText>(R.id.numberText).addTextChangedListener(OnTextChangeListener(this, findViewById<TextInputLayout>(R.id.mobileNumberLayout)))
        findViewById<OpenSansEditText>(R.id.countryText).addTextChangedListener(OnTextChangeListener(this, findViewById<TextInputLayout>(R.id.countryLayout)))
        findViewById<OpenSansEditText>(R.id.currencyText).addTextChangedListener(OnTextChangeListener(this, findViewById<TextInputLayout>(R.id.currencyLayout)))
    }

    private fun attachListeners() {

        // The checks run in order, form first and then connectivity. Only when both pass is a
        // request sent; with no connection, a Snackbar is shown in the coordinator layout instead.
        signUpButtonView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isValidated()) {
                    if (NetworkUtils.isConnected(this@SignUpActivity)) {
                        signUpCall()
                    } else {
                        Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), getString(R.string.error_no_network), Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        })

        signInTextView?.setOnClickListener(object : View.OnClickListener {
            // Unlike the success paths in signUpResponse, this does not call finish, so the
            // sign-up screen stays on the back stack.
            override fun onClick(view: View) = startActivity(Intent(this@SignUpActivity, SignInActivity::class.java))
        })
    }


    private fun signUpCall() {
        // Shown before the request and hidden in both callbacks, so it is dismissed whether the
        // call succeeds or fails.
        val progress = Progress.getInstance()
        progress.showProgress(this@SignUpActivity)

        val retrofit = CookieRetrofitClient(this@SignUpActivity).client
        val service = retrofit!!.create(EndPoints::class.java)

        // Field values are read when the button is pressed. Country and currency come from the
        // stored selections rather than the text fields, so the currency code, not the displayed
        // name, is sent. The coupon code is not checked and may be empty.
        val call = service.signUp(SignUp(findViewById<OpenSansEditText>(R.id.firstNameText).text.toString(),
                findViewById<OpenSansEditText>(R.id.lastNameText).text.toString(),
                findViewById<OpenSansEditText>(R.id.emailText).text.toString(),
                findViewById<OpenSansEditText>(R.id.passwordText).text.toString(),
                findViewById<OpenSansEditText>(R.id.numberText).text.toString(),
                selectedCountry,
                selectedCurrency,
                findViewById<OpenSansEditText>(R.id.couponCodeText).text.toString()
        ))

        // enqueue runs the call in the background; on Android, Retrofit delivers these callbacks
        // on the main thread, so the toasts and activity starts in signUpResponse run on the UI
        // thread.
        call.enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>?) {
                LogUtil.d("onResponse ()")
                progress.hideProgress()
                signUpResponse(response)
            }

            // On a transport failure the user gets no message; the cause is only logged and the
            // form stays filled in.
            override fun onFailure(call: Call<Any?>?, t: Throwable?) {
                progress.hideProgress()
                LogUtil.d("onFailure() " + t!!.localizedMessage)
            }

        })

    }


    /**
     * A null response does nothing. Despite the indentation, the 400 and 500 branches pair with
     * isSuccessful, not with the 200 check. So a successful code other than 200, such as 201, is
     * ignored, as is any other error code, such as 404.
     */
    private fun signUpResponse(response: Response<Any?>?) {
        if (response != null) {
            if (response.isSuccessful()) {
                    if (response.code() == 200) {
                        LogUtil.d("Response $response")
                        LogUtil.d("SignUpResponse : " + Gson().toJson(response.body()))

                        Toast.makeText(this, "Thank You! Please check your email for a verification link and verify your account details.", Toast.LENGTH_LONG).show()
                        startActivity(Intent(this, SignInActivity::class.java))
                        finish()
                    }
                } else if (response.code() == 400) {
                    LogUtil.d("errorBody $response")
                    val errorBody = response.errorBody()
                    // The error body can be read only once, so the string is kept and parsed here.
                    // The server is expected to return {"status":{"msg":...}}.
                    val errorResult = errorBody!!.string()
                    try {
                        val reader = JSONObject(errorResult)
                        val jsonObject = reader.getJSONObject("status")
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this, msg.toString(), Toast.LENGTH_LONG).show()
                        startActivity(Intent(this, SignInActivity::class.java))
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (response.code() == 500) {
                    LogUtil.d("errorBody $response")
                    LogUtil.d("errorBody $response")
                    val errorBody = response.errorBody()
                    val errorResult = errorBody!!.string()
                    try {
                        val reader = JSONObject(errorResult)
                        val jsonObject = reader.getJSONObject("status")
                        val msg = jsonObject.getString("msg")
                        Toast.makeText(this, msg.toString(), Toast.LENGTH_LONG).show()
                        startActivity(Intent(this, SignInActivity::class.java))
                        finish()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
    }

    /**
     * The when stops at the first failing check, so each press marks at most one field. Checks run
     * in this order: first name, last name, email empty, email pattern, password, country,
     * currency. For example, with an empty last name and an invalid email, only lastNameLayout
     * gets an error. The mobile number is not checked. True is returned only from the else branch.
     */
    private fun isValidated(): Boolean {
        val firstName = findViewById<OpenSansEditText>(R.id.firstNameText).text.toString()
        val lastName = findViewById<OpenSansEditText>(R.id.lastNameText).text.toString()
        val email = findViewById<OpenSansEditText>(R.id.emailText).text.toString()
        val password = findViewById<OpenSansEditText>(R.id.passwordText).text.toString()

        when {
            TextUtils.isEmpty(firstName) -> findViewById<TextInputLayout>(R.id.firstNameLayout).error = getString(R.string.error_field)
            TextUtils.isEmpty(lastName) -> findViewById<TextInputLayout>(R.id.lastNameLayout).error = getString(R.string.error_field)
            TextUtils.isEmpty(email) -> findViewById<TextInputLayout>(R.id.emailLayout).error = getString(R.string.error_input_email)
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> findViewById<TextInputLayout>(R.id.emailLayout).error = getString(R.string.error_valid_email)
            TextUtils.isEmpty(password) -> findViewById<TextInputLayout>(R.id.passwordLayout).error = getString(R.string.error_input_password)
            TextUtils.isEmpty(selectedCountry) -> findViewById<TextInputLayout>(R.id.countryLayout).error = getString(R.string.error_select_country)
            TextUtils.isEmpty(selectedCurrency) -> findViewById<TextInputLayout>(R.id.currencyLayout).error = getString(R.string.error_select_currency)
            else -> return true
        }
        return false
    }

    /**
     * Closes the screen without a result; the view argument is unused.
     */
    fun onBackClick(v: View) {
        finish()
    }
}
