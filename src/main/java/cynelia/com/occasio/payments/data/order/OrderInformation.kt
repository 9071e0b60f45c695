/*
 * Carries an order's line-item structs, optional service name and order id through Android
 * parcels, and derives the order total from the structs. CommerceOrder calls getAmountString when
 * it builds a payment request.
 */
package cynelia.com.occasio.payments.data.order

import android.os.Parcel
import android.os.Parcelable
import cynelia.com.occasio.io.types.any.Struct
import cynelia.com.occasio.io.types.data.individual.Money
import cynelia.com.occasio.io.types.data.individual.Number
import cynelia.com.occasio.scream.schema.collections.ImmutableCollection

data class OrderInformation(val orderStructs : ImmutableCollection<Struct>?, val service : String?, val orderId : String) : Parcelable
{
    constructor(parcel : Parcel) : this(
        parcel.readParcelable(ImmutableCollection::class.java.classLoader),
        parcel.readString(),
        parcel.readString()!!
    )

    // Sums UnitPrice times Quantity over every struct and takes the currency from the first
    // struct; for example, 2.50 × 2 plus 1.00 × 3 gives 8.0. Each struct must hold both members
    // with those types or the casts throw, and a null orderStructs throws at the !!.
    fun getAmountMoney(): Money {
        var amount : Double = 0.0
        var currencyKey : String = ""

        orderStructs!!.values
            .forEach { orderStruct ->
                val unitPrice = orderStruct.members["UnitPrice"] as Money
                val quantity = orderStruct.members["Quantity"] as Number

                amount += unitPrice.multiply(quantity).getValue()
                if(currencyKey.isEmpty()) currencyKey = unitPrice.multiply(quantity).getCurrencyKey()
            }

        return Money(currencyKey, amount)
    }

    fun getAmountString(): String {
        val amountMoney = getAmountMoney()
        return amountMoney.getCurrencyKey() + " " + amountMoney.getAmount()
    }

    // Fields are written in the order the Parcel constructor reads them back, so changing one side
    // alone breaks unparcelling.
    override fun writeToParcel(parcel : Parcel, flags : Int)
    {
        parcel.writeParcelable(orderStructs, flags)
        parcel.writeString(service)
        parcel.writeString(orderId)
    }

    override fun describeContents() : Int
    {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderInformation>
    {

        override fun createFromParcel(parcel : Parcel) : OrderInformation
        {
            return OrderInformation(parcel)
        }

        override fun newArray(size : Int) : Array<OrderInformation?>
        {
            return arrayOfNulls(size)
        }
    }
}
