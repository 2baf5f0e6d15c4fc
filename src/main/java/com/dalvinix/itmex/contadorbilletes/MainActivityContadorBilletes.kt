/*
 * Tallies banknotes: each add multiplies the quantity field by the banknote value field, adds the
 * product to a running money total and the quantity to a running unit count, and puts a "quantity
 * X value = subtotal" row at the top of a table. Suma and Cuenta are shared state: agregar grows
 * them and limpiar resets them and empties the table rows. inicializar runs from onCreate and must
 * come before agregar or limpiar, because both use the views it looks up with !!. Amounts are
 * shown with the default locale's currency format.
 */
package com.dalvinix.itmex.contadorbilletes

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency

class MainActivityContadorBilletes : AppCompatActivity() {

    /**
     * Running money total across all entries, reset only by limpiar.
     */
    private var Suma: Float = 0f
    /**
     * Running unit count, the sum of every entered quantity, kept as a Float.
     */
    private var Cuenta: Float = 0f

    var et_cantidad: EditText? = null
    var et_billetes: EditText? = null
    private var tv_detalle: TextView? = null
    private var tv_Suma: TextView? = null
    private var tv_cuenta: TextView? = null
    var tabla: TableLayout? = null

    /**
     * Product of the latest entry; agregarLista formats it as the row subtotal, so agregar must
     * set it before calling agregarLista.
     */
    var SumaLoc: Float = 0f



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_contador_billetes)
        inicializar()
    }

    fun inicializar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        et_cantidad = findViewById(R.id.EditTextCantidad)
        et_billetes = findViewById(R.id.EditTextBilletes)
        tv_detalle  = findViewById(R.id.textViewDetalle)
        tv_Suma     = findViewById(R.id.textViewImporte)
        tv_cuenta   = findViewById(R.id.textViewCBilletes)
        tabla       = findViewById(R.id.listaTable)
    }

    fun agregar(view: View) {

        val str : String? = et_cantidad?.text.toString()
        // A lone "-" or an empty field cannot be parsed, so each becomes "0" first; an empty value
        // field with quantity 3 gives a subtotal of 0.
        if(str == "-")
        {
            et_cantidad!!.setText("0")
        }

        if(et_cantidad?.text.toString().isEmpty())
        {
            et_cantidad!!.setText("0")
        }

        if(et_billetes?.text.toString().isEmpty())
        {
            et_billetes!!.setText("0")
        }

        val res = resources
        val cantidad : Float = et_cantidad?.text.toString().toFloat()
        val Billetes : Float          = et_billetes?.text.toString().toFloat()
        // For example, quantity 3 and value 20 give SumaLoc 60, Suma grows by 60 and Cuenta by 3.
        SumaLoc = Billetes*cantidad
        Suma +=SumaLoc
        Cuenta += et_cantidad?.text.toString().toInt()
        tv_Suma!!.text = String.format("%s \n %s", res.getString(R.string.total),FormatoMoneda(Suma))
        tv_cuenta!!.text = String.format("%s  %s", res.getString(R.string.unidades),"\n"+FormatoNumerico(Cuenta))

        // When the count is still zero, such as after entering a quantity of 0 first, the detail
        // text is blanked.
        if(Cuenta == 0.0f)
        {
            tv_detalle?.text = ""
        }

        // agregarLista reads the field texts, so it must run before the fields are cleared below.
        agregarLista()
        et_billetes?.setText("")
        et_cantidad?.setText("")
        et_cantidad?.requestFocus()

    }

    fun limpiar(view: View) {
        val res = resources
        et_cantidad!!.setText("")
        et_billetes!!.setText("")
        tv_detalle!!.text=""
        tv_Suma!!.text = res.getString(R.string.total)
        tv_cuenta!!.text = res.getString(R.string.unidades)
        Suma = 0f
        Cuenta = 0f
        // Each TableRow child has its cells removed; the rows themselves stay in the table.
        val count = tabla?.childCount
        for (i in 0 until count!!)
        {
            val child = tabla?.getChildAt(i)
            if (child is TableRow)
            {
                child.removeAllViews()
            }
        }
    }


    fun agregarLista() {
        // Five cells per row: quantity, "X", value, "=", subtotal as currency.
        val detalle = arrayOf( et_cantidad?.text.toString(), "X"
            , et_billetes?.text.toString(),"=", FormatoMoneda(SumaLoc))
        FormatoMoneda(SumaLoc)
        val fila = TableRow(baseContext)
        for (i in detalle.indices)
        {
            val columna = TextView(baseContext)
            // Every cell is right-aligned with white 20sp text on the primary colour.
            columna.gravity = Gravity.END
            columna.setPadding(15, 5, 15, 5)
            columna.setBackgroundResource(R.color.colorPrimary)
            columna.text = detalle[i]
            columna.textSize = 20F
            columna.setTextColor(Color.WHITE)
            fila.addView(columna)
        }
        // Newest entry goes on top of the list
        tabla?.addView(fila,0)


    }

    // Prints successively trimmed substrings of the formatted amount
    fun QuitarCerosDerecha(Cantidad : Float):String{

       val CaracteresImporte = String.format("%f", Cantidad).length


        if ( 0<= CaracteresImporte)
        {
            for (i in 0..CaracteresImporte)
            {
                println("Caracter " + i + ": " + String.format("%f", Cantidad).substring(0,CaracteresImporte - i))
                if (i==CaracteresImporte)
                {
                    return ""

                }
            }
        }

        return ""
    }

    fun FormatoMoneda(cantidad:Float):String{
        // Default-locale currency format whose symbols are replaced by fresh default-locale
        // symbols; the result is also printed to standard output.
        val df = DecimalFormat.getCurrencyInstance() as DecimalFormat
        val dfs = DecimalFormatSymbols()
        df.decimalFormatSymbols = dfs
        val k = df.format(cantidad)
        println("Cantidad :$k")
        return k

    }
    fun FormatoNumerico(cantidad:Float):String{
        // Same as FormatoMoneda but as a plain number, so a count of 3.0 shows as "3".
        val df = DecimalFormat.getNumberInstance() as DecimalFormat
        val dfs = DecimalFormatSymbols()
        df.decimalFormatSymbols = dfs
        val k = df.format(cantidad)
        println("Cantidad :$k")
        return k

    }
    fun getFormattedCurrencyString(amount: Float): String {
        val currencyFormatter = NumberFormat.getCurrencyInstance()
        // The currency symbol comes from the resources configuration locale rather than the
        // formatter's default locale.
        val mCurrency = Currency.getInstance(resources.configuration.locale)
        val currency: String = mCurrency.symbol

        val dfs = (currencyFormatter as DecimalFormat).decimalFormatSymbols
        dfs.currencySymbol = currency
        currencyFormatter.decimalFormatSymbols = dfs
        return currencyFormatter.format(amount)
    }

}
