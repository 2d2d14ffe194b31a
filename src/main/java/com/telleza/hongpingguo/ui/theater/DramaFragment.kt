/*
 * An empty fragment with no view or behaviour of its own.
 */
package com.telleza.hongpingguo.ui.theater

import androidx.fragment.app.Fragment

class DramaFragment : Fragment()
