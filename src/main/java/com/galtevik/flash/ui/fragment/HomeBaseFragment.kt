/*
 * Base for home fragments, each of which must implement toTop.
 */
package com.galtevik.flash.ui.fragment

abstract class HomeBaseFragment : BaseFragment() {
    abstract fun toTop()
}
