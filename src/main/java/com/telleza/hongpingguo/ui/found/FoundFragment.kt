/*
 * An empty fragment with no view or behaviour of its own.
 */
package com.telleza.hongpingguo.ui.found

import androidx.fragment.app.Fragment

class FoundFragment : Fragment()
