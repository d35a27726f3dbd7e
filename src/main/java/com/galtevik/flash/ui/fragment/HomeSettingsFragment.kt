/*
 * Lets the user turn vibration, beep and history saving on or off for each scan; the settings are
 * stored as booleans in SPUtils under the keys the scanner fragment reads. Each switch starts from
 * the stored value, true by default as in the scanner, and writes its new state back whenever it
 * changes.
 */
package com.galtevik.flash.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.Switch

import com.galtevik.flash.R
import com.galtevik.flash.utils.SPUtils

class HomeSettingsFragment : HomeBaseFragment() {
    override fun initView(inflater: LayoutInflater): View? {
        return inflater.inflate(R.layout.fragment_home_settings, null)
    }

    override fun initFindViewById(view: View) {

        val switchVibrate = view.findViewById<Switch>(R.id.switch_fhs_vibrate)
        val switchBeep = view.findViewById<Switch>(R.id.switch_fhs_beep)
        val switchHistory = view.findViewById<Switch>(R.id.switch_fhs_history)
        val instance = SPUtils.getInstance(context)
        // The key names and the true default must match HomeScannerFragment; otherwise a switch
        // would show a state the scanner doesn't use.
        switchVibrate.isChecked = instance.getBoolean("switchVibrate", true)
        switchBeep.isChecked = instance.getBoolean("switchBeep", true)
        switchHistory.isChecked = instance.getBoolean("switchHistory", true)

        // Set after isChecked above, so only the user's tap or slide writes back.
        switchVibrate.setOnCheckedChangeListener { _, _ ->
            instance.put("switchVibrate", switchVibrate.isChecked)
        }
        switchBeep.setOnCheckedChangeListener { _, _ ->
            instance.put("switchBeep", switchBeep.isChecked)
        }
        switchHistory.setOnCheckedChangeListener { _, _ ->
            instance.put("switchHistory", switchHistory.isChecked)
        }
    }

    override fun initData() {

    }

    override fun toTop() {
    }

}
