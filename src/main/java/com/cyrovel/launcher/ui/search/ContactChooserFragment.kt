/*
 * Shows a dialog listing a contact's numbers, one tappable row each. A tap either opens the dialer
 * or starts a text message to that number, then closes the dialog. newInstance sets the number
 * list and the action, which onCreateView reads to build each row's text, icon and click handler.
 * The fragment must therefore be created through newInstance before its view is built. onResume
 * sizes the dialog window to 90% of the display width and centers it.
 */
package com.cyrovel.launcher.ui.search

import android.app.DialogFragment
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil

import com.cyrovel.launcher.enums.ContactAction
import com.android.launcher3.databinding.RowContactNumberBinding
import com.drupe.launcher.R

class ContactChooserFragment : DialogFragment() {

    lateinit var contacts: List<String>
    lateinit var contactAction: ContactAction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing 0 as the theme keeps the default theme for the no-title style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_contact_chooser, container, false)

        // container that holds one row per number
        val containerLayout = rootView.findViewById<LinearLayout>(R.id.container_choose_number)

        for (contact in contacts){
            // The row is inflated without attaching, so it is set up first and then added
            // explicitly at the end of the loop. An empty list leaves the container with no rows.
            val binding = DataBindingUtil.inflate<RowContactNumberBinding>(
                inflater,
                R.layout.row_contact_number,
                containerLayout, false)

            val textView = binding.textViewContactNumber
            textView.text = contact

            // Actions other than CALL and MESSAGE get no icon here and no click behaviour below.
            when(contactAction){
                ContactAction.CALL -> binding.imageViewAction.setImageResource(R.drawable.ic_phone_call)
                ContactAction.MESSAGE -> binding.imageViewAction.setImageResource(R.drawable.ic_message)
                else -> {}
            }

            binding.root.setOnClickListener {
                when(contactAction){
                    ContactAction.CALL -> {
                        // ACTION_DIAL only fills the number into the dialer; the user still places
                        // the call.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:$contact")
                        // The intent is started only if some activity can handle it; the dialog is
                        // dismissed either way.
                        if (intent.resolveActivity(activity!!.packageManager) != null) {
                            startActivity(intent)
                        }

                        dismiss()
                    }

                    ContactAction.MESSAGE -> {
                        val smsIntent = Intent(Intent.ACTION_SENDTO)
                        // ACTION_SENDTO with the smsto: scheme targets messaging apps, with the
                        // number as recipient.
                        smsIntent.data = Uri.parse("smsto:$contact")
                        if (smsIntent.resolveActivity(activity!!.packageManager) != null) {
                            startActivity(smsIntent)
                        }

                        dismiss()
                    }

                    else -> {}
                }
            }

            containerLayout.addView(binding.root)
        }


        return rootView
    }

    override fun onResume() {
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val point = Point()
                val windowManager = window.windowManager
                windowManager.defaultDisplay.getSize(point)
                // On a display 1080 pixels wide the dialog is 972 pixels wide, and its height
                // wraps the rows.
                window.setLayout((point.x * .9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                window.setGravity(Gravity.CENTER)
            }
        }
        super.onResume()
    }

    companion object {
        const val TAG = "ContactChooserFragment"
        fun newInstance(contacts: List<String>, contactAction: ContactAction): ContactChooserFragment {
            val fragment = ContactChooserFragment()
            fragment.contactAction = contactAction
            fragment.contacts = contacts

            return fragment
        }
    }
}
