package com.briderix.fragment

import android.support.v4.app.Fragment
import android.view.View

/**
 * The fragment's root view; the support library's Fragment has no requireView().
 */
fun Fragment.requireView(): View =
        view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")
