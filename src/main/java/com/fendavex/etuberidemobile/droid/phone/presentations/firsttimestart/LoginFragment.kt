/*
 * Shows the login choice screen and passes its three button clicks to the host activity through
 * LoginActionListener. It also tells LoginViewModel that the screen was displayed. The host is
 * captured in onAttach and released in onDetach. The buttons are wired in onActivityCreated, after
 * onCreateView has inflated the layout that requireView returns.
 */
package com.fendavex.etuberidemobile.droid.phone.presentations.firsttimestart

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.fendavex.etuberidemobile.droid.phone.R
import com.fendavex.etuberidemobile.droid.phone.extensions.setOnSingleClickListener

class LoginFragment: Fragment() {

  interface LoginActionListener {
    fun onNewRegistrationButtonClicked()
    fun onLoginButtonClicked()
    fun onLoginSkipButtonClicked()
  }

  private var loginActionListener: LoginActionListener? = null
  private lateinit var loginViewModel: LoginViewModel

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // If the host does not implement the interface, the listener stays null and the safe calls
    // make every button click do nothing.
    if(context is LoginActionListener) {
      loginActionListener = context
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_login, container, false)

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    requireView().findViewById<Button>(R.id.buttonRegistration).setOnSingleClickListener {
      loginActionListener?.onNewRegistrationButtonClicked()
    }

    requireView().findViewById<Button>(R.id.buttonLogin).setOnSingleClickListener {
      loginActionListener?.onLoginButtonClicked()
    }

    requireView().findViewById<Button>(R.id.buttonSkip).setOnSingleClickListener {
      loginActionListener?.onLoginSkipButtonClicked()
    }

    // This runs on each activity creation, including after recreation, so the flag is set to true
    // every time this screen is built.
    loginViewModel.updateIsLoginDisplayed(true)
  }

  override fun onDetach() {
    // Clearing the reference keeps the fragment from holding on to an activity it is no longer
    // attached to.
    super.onDetach()
    loginActionListener = null
  }
}
