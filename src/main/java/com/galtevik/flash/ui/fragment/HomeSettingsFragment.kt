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
        // An unset key reads as true, matching the scanner's defaults.
        switchVibrate.isChecked = instance.getBoolean("switchVibrate", true)
        switchBeep.isChecked = instance.getBoolean("switchBeep", true)
        switchHistory.isChecked = instance.getBoolean("switchHistory", true)

        // A click listener, not a change listener, so setting isChecked above never writes back.
        // By the time of the click, isChecked already holds the new state.
        switchVibrate.setOnClickListener {
            instance.put("switchVibrate", switchVibrate.isChecked)
        }
        switchBeep.setOnClickListener {
            instance.put("switchBeep", switchBeep.isChecked)
        }
        switchHistory.setOnClickListener {
            instance.put("switchHistory", switchHistory.isChecked)
        }
    }

    override fun initData() {

    }

    override fun toTop() {
    }

}
