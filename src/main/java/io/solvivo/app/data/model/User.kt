package io.solvivo.app.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The account owner. A null, empty or "free" planId means the free plan. */
@Serializable
data class User(
    val id: String? = null,
    val name: String = "",
    val username: String = "",
    val email: String? = null,
    val planId: String? = null,
)

/** The account's current plan, e.g. "free" or "premium". */
@Serializable
data class Plan(val id: String, val name: String? = null)

/** A viewer profile of the account; a kids profile sees kids content only. */
@Serializable
data class Profile(
    val id: String,
    val name: String,
    @SerialName("kid") val isKid: Boolean? = null,
)

/** A plan on sale: display name and price, its perks, and where its checkout opens. */
@Serializable
data class PaymentPlan(
    val id: String,
    val name: String,
    val price: String,
    val period: String? = null,
    val features: List<String> = emptyList(),
    val checkoutUrl: String? = null,
)

/** A plan offered when the free time runs out; the id stands in for a missing label. */
@Serializable
data class UpsellPlan(val id: String, val label: String? = null)
