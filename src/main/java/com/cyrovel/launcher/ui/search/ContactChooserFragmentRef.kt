/*
 * Exposes SearchFragment's contactChooserFragment as a mutable property reference bound to one
 * fragment instance; get and set cast the stored receiver back to SearchFragment and forward to
 * the field.
 */
package com.cyrovel.launcher.ui.search

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ContactChooserFragmentRef(receiver: SearchFragment) :
    MutablePropertyReference0(receiver) {
    override val name: String
        get() = "contactChooserFragment"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(SearchFragment::class.java)

    override fun getSignature(): String =
        "getContactChooserFragment()Lcom/cyrovel/launcher/ui/search/ContactChooserFragment;"

    override fun get(): Any? {
        return (receiver as SearchFragment).contactChooserFragment
    }

    /**
     * The value must be a ContactChooserFragment or null, or the cast throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as SearchFragment).contactChooserFragment = value as ContactChooserFragment?
    }
}
