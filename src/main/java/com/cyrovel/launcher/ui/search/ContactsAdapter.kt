/*
 * Shows contact search results as rows in a RecyclerView and passes every tap on a row to a
 * ContactsListener. updateContacts replaces the contact list and query together and redraws every
 * row. getItemCount shows at most 2 rows, or at most 10 once trigershow has flipped showmore. Each
 * bind first resets the row's views and expand flag, because recycled holders keep whatever the
 * last contact left on them. The file also has a Float.px extension that turns dp values into
 * pixels.
 */
package com.cyrovel.launcher.ui.search

import android.annotation.SuppressLint
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.cyrovel.launcher.repository.AccelContact
import com.cyrovel.launcher.utils.Utils
import com.android.launcher3.databinding.RowContactBinding
import com.drupe.launcher.R
import android.graphics.drawable.Drawable

class ContactsAdapter(
    val contactsListener: ContactsListener
) : RecyclerView.Adapter<ContactsAdapter.Viewholder>() {

     /**
      * When false, at most 2 rows show; when true, at most 10. Only trigershow changes it.
      */
     var showmore:Boolean = false

    /**
     * Replaced only through updateContacts, which also sets queryText and redraws every row.
     */
    var listOfContacts: List<AccelContact> = emptyList()
    var queryText: String = ""

    /**
     * Moves the view right by its own width over 500 ms, and fillAfter holds it at the end
     * position. The view is made GONE only after the same duration has passed.
     */
    fun slideToRight(view: View) {
        val animate = TranslateAnimation(
            0f,  // fromXDelta
            view.width.toFloat(),  // toXDelta
            0f,  // fromYDelta
            0f
        ) // toYDelta
        animate.duration = 500
        animate.fillAfter = true
        view.startAnimation(animate)
        // Hidden once the slide has been shown.
        view.postDelayed({ view.visibility = View.GONE }, animate.duration)
    }

    /**
     * Unlike slideToRight, the view becomes VISIBLE right away while it slides left by its own
     * width.
     */
    fun slideToLeft(view: View) {
        val animate = TranslateAnimation(
            0f,  // fromXDelta
            -view.width.toFloat(),  // toXDelta
            0f,  // fromYDelta
            0f
        ) // toYDelta
        animate.duration = 500
        animate.fillAfter = true
        view.startAnimation(animate)
        view.visibility= View.VISIBLE

    }


    /**
     * Declared inner so that bind can reach contactsListener and queryText.
     */
    inner class Viewholder(val binding: RowContactBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("ClickableViewAccessibility")
        fun bind(accelContact: AccelContact) {
            // Each bind starts the row collapsed, whatever state an earlier bind left on this
            // contact.
            accelContact.expand=false
           
            binding.parentLayout.setOnClickListener {
                contactsListener.onCardClick(accelContact.id)
                
            }
            
            // Recycled rows may still show another contact's expanded icons, so those views are
            // reset here. The messenger icons stay hidden until "more" is tapped.
            binding.imageViewMore.rotation=360f
            binding.socailLayout.layoutParams.width=ViewGroup.LayoutParams.WRAP_CONTENT
            binding.imageViewWhatsapp.visibility=View.GONE
            binding.imageViewTelegram.visibility=View.GONE
            binding.imageViewViber.visibility=View.GONE

            binding.textViewDisplayName.setTextWithQuery(accelContact.primaryName, queryText)
            // Reveals only the messengers that have a non-empty handle, plus the message icon. It
            // then expands or collapses socailLayout and flips expand, so the next tap does the
            // opposite.
            binding.imageViewMore.setOnClickListener {
                if (accelContact.whatsapp.isNotEmpty())
                    binding.imageViewWhatsapp.visibility=View.VISIBLE
                if (accelContact.teleGram.isNotEmpty())
                    binding.imageViewTelegram.visibility=View.VISIBLE
                if (accelContact.viber.isNotEmpty())
                    binding.imageViewViber.visibility=View.VISIBLE
                binding.imageViewMessage.visibility=View.VISIBLE
                if(accelContact.expand){
                    Utils.ViewAnimationUtils.collapse(binding.socailLayout,binding.imageViewMore)
                    accelContact.expand=false
                }else{
                    Utils.ViewAnimationUtils.expand(binding.socailLayout,binding.imageViewMore)
                    accelContact.expand=true
                }
            }

            val photoUri = accelContact.photoURI
            if (photoUri != null) {
                // use closes the stream after decoding. If openInputStream gives null, drawable is
                // null and the photo is cleared.
                val drawable = binding.root.context.contentResolver.openInputStream(photoUri)
                    ?.use { Drawable.createFromStream(it, photoUri.toString()) }
                binding.imageViewContactPhoto.setImageDrawable(drawable)
            } else {
                binding.imageViewContactPhoto.setImageDrawable(null)
            }
            // One number is shown as is. With several, a prompt is shown, and the call and message
            // listeners get the whole list to choose from. With none, both are hidden.
            if (accelContact.contactNumber.size == 1) {
                binding.imageViewMessage.visibility=View.VISIBLE
                binding.imageViewPhoneCall.visibility=View.VISIBLE
                binding.textViewContactNumber.text = accelContact.contactNumber[0]
            } else if (accelContact.contactNumber.size > 1) {
                binding.imageViewMessage.visibility=View.VISIBLE
                binding.imageViewPhoneCall.visibility=View.VISIBLE
                binding.textViewContactNumber.text = "Choose number"
            } else {
                binding.imageViewMessage.visibility=View.GONE
                binding.imageViewPhoneCall.visibility=View.GONE
                binding.textViewContactNumber.text = ""
            }
            // Gives the first character of the name, or an empty string when primaryName is empty.
            binding.textViewImagePlaceholder.text = accelContact.primaryName.firstOrNull()?.toString() ?: ""


            // The listeners are set again on every bind so that a recycled row reports its current
            // contact, not an earlier one.
            binding.imageViewPhoneCall.setOnClickListener {
                contactsListener.onPhoneCallClick(accelContact.contactNumber)
            }
            binding.imageViewMessage.setOnClickListener {
                contactsListener.onMessageClick(accelContact.contactNumber)
            }
            binding.imageViewWhatsapp.setOnClickListener {
                contactsListener.onWhatsAppClick(accelContact.whatsapp)
            }
            binding.imageViewTelegram.setOnClickListener {
                contactsListener.onTelegramClick(accelContact.teleGram)
            }
            binding.imageViewViber.setOnClickListener {
                contactsListener.onViberClick(accelContact.viber)
            }

            // Hidden unless the check below finds a messenger handle.
            binding.imageViewMore.visibility=View.GONE
            // With any messenger available, hide the social row behind the "more" button
            if (accelContact.teleGram.isNotEmpty() || ( accelContact.whatsapp.isNotEmpty())|| ( accelContact.viber.isNotEmpty())){
                binding.imageViewMessage.visibility=View.GONE
                // A width of 1 squeezes the social row almost shut until expand is run.
                // requestLayout makes the new width take effect.
                binding.socailLayout.layoutParams.width=1
                binding.socailLayout.requestLayout()
                binding.imageViewMore.visibility=View.VISIBLE
            }


        }
    }

    /**
     * Call and message get the full number list; the messenger callbacks get that contact's single
     * handle.
     */
    interface ContactsListener {
        fun onCardClick(id: Long)
        fun onPhoneCallClick(contactNumber: List<String>)
        fun onMessageClick(contactNumber: List<String>)
        fun onWhatsAppClick(contactNumber: String)
        fun onTelegramClick(contactNumber: String)
        fun onViberClick(contactNumber: String)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<RowContactBinding>(
            layoutInflater,
            R.layout.row_contact, parent, false
        )
        return Viewholder(binding)
    }

    /**
     * Works as a min of the list size and the cap. With 15 contacts it returns 2 collapsed or 10
     * expanded; with 1 contact it returns 1 either way.
     */
    override fun getItemCount(): Int {
        if(showmore) {
            if (listOfContacts.size <= 10)
                return listOfContacts.size
            else
                return 10
        }else{
            if (listOfContacts.size <= 2)
                return listOfContacts.size
            else
                return 2
        }
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        // position is always below the capped count, so it falls within listOfContacts.
        holder.bind(listOfContacts[position])
    }

    fun updateContacts(contacts: List<AccelContact>, queryText: String) {
        listOfContacts = contacts
        this.queryText = queryText
        notifyDataSetChanged()
    }
    /**
     * Flips showmore, rebinds every row and returns the new state. The first call returns true and
     * the list grows to at most 10 rows.
     */
    fun trigershow():Boolean {
         showmore=!showmore
        notifyDataSetChanged()
        return showmore
    }
}

/**
 * Scales by the system display density. For example, 8f at density 2.0 gives 16f.
 */
val Float.px: Float
    get() = (this * Resources.getSystem().displayMetrics.density)
