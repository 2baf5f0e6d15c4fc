/*
 * Robolectric tests that drive MainActivityContadorBilletes through its views. They fill the two
 * input fields, click buttons found by their label text, and check the total, the count, the
 * detail text and the table rows. Expected strings are built with the activity's own
 * FormatoMoneda, FormatoNumerico and string resources, so the tests match its formatting. One test
 * splits the default locale from the resource locale to compare the currency helpers. Another
 * captures System.out around QuitarCerosDerecha.
 */
package com.dalvinix.itmex.contadorbilletes

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.Button
import android.widget.TableRow
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MainActivityContadorBilletesTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own freshly
     * set-up activity and no sums or rows carry over between tests.
     */
    private val a = Robolectric.buildActivity(MainActivityContadorBilletes::class.java).setup().get()

    private fun texto(id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun boton(palabra: Int): Button {
        val vistas = ArrayList<View>()
        // Collects views matching the label text, and single then fails unless exactly one of them
        // is a Button, so two buttons sharing a label would break this helper.
        a.window.decorView.findViewsWithText(vistas, a.getString(palabra), View.FIND_VIEWS_WITH_TEXT)
        return vistas.single { it is Button } as Button
    }

    private fun agregar(cantidad: String, billete: String) {
        a.et_cantidad!!.setText(cantidad)
        a.et_billetes!!.setText(billete)
        assertTrue(boton(R.string.agregar).performClick())
    }

    /**
     * Returns row i's cells as strings and throws ClassCastException if that child is not a
     * TableRow or a cell is not a TextView.
     */
    private fun fila(i: Int) = (a.tabla!!.getChildAt(i) as TableRow).let { r ->
        (0 until r.childCount).map { (r.getChildAt(it) as TextView).text.toString() }
    }

    private fun total(suma: Float) = String.format("%s \n %s", a.getString(R.string.total), a.FormatoMoneda(suma))

    /**
     * Mirrors the activity's layout: two spaces after the label, then a newline before the
     * formatted count.
     */
    private fun cuenta(n: Float) = String.format("%s  %s", a.getString(R.string.unidades), "\n" + a.FormatoNumerico(n))

    @Test
    fun startsInPortraitWithItsViews() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
        for (id in listOf(R.id.EditTextCantidad, R.id.EditTextBilletes, R.id.textViewDetalle,
                R.id.textViewImporte, R.id.textViewCBilletes, R.id.listaTable)) {
            assertTrue(a.findViewById<View>(id).isShown)
        }
        assertEquals(a.findViewById<View>(R.id.listaTable), a.tabla)
        assertEquals(a.getString(R.string.total), texto(R.id.textViewImporte))
        assertEquals(a.getString(R.string.unidades), texto(R.id.textViewCBilletes))
        assertTrue(boton(R.string.agregar).isShown && boton(R.string.limpiar).isShown)
    }

    @Test
    fun addsEntriesToTotalCountAndTopRow() {
        agregar("3", "50")
        agregar("2", "20")
        assertEquals(total(190f), texto(R.id.textViewImporte))
        assertTrue(texto(R.id.textViewImporte).endsWith("$190.00"))
        assertEquals(cuenta(5f), texto(R.id.textViewCBilletes))
        // Newer entries appear first, so 2 X 20 = 40 is in row 0 and 3 X 50 = 150 is in row 1,
        // giving a total of 150 + 40 = 190 and a count of 3 + 2 = 5.
        assertEquals(listOf("2", "X", "20", "=", a.FormatoMoneda(40f)), fila(0))
        assertEquals(listOf("3", "X", "50", "=", a.FormatoMoneda(150f)), fila(1))
        assertEquals("", a.et_cantidad!!.text.toString() + a.et_billetes!!.text)
        assertTrue(a.et_cantidad!!.isFocused)
    }

    @Test
    fun emptyFieldsAndLoneMinusCountAsZeroAndZeroCountEmptiesDetail() {
        a.findViewById<TextView>(R.id.textViewDetalle).text = "detalle"
        // Both the lone "-" and the empty string are read as 0, so this adds a 0 X 0 row, and the
        // zero count clears the detail text set just above.
        agregar("-", "")
        assertEquals(listOf("0", "X", "0", "=", a.FormatoMoneda(0f)), fila(0))
        assertEquals(total(0f), texto(R.id.textViewImporte))
        assertEquals(cuenta(0f), texto(R.id.textViewCBilletes))
        assertEquals("", texto(R.id.textViewDetalle))
    }

    @Test
    fun clearResetsTextsSumsAndRows() {
        agregar("3", "50")
        a.findViewById<TextView>(R.id.textViewDetalle).text = "detalle"
        a.et_cantidad!!.setText("7")
        assertTrue(boton(R.string.limpiar).performClick())
        assertEquals("", a.et_cantidad!!.text.toString() + a.et_billetes!!.text + texto(R.id.textViewDetalle))
        assertEquals(a.getString(R.string.total), texto(R.id.textViewImporte))
        assertEquals(a.getString(R.string.unidades), texto(R.id.textViewCBilletes))
        // Child 0 must still be a TableRow for fila to work, but it is left with no cells.
        assertEquals(0, fila(0).size)
        // After clearing, sums restart from zero, so 2 X 20 gives exactly 40 and 2.
        agregar("2", "20")
        assertEquals(total(40f), texto(R.id.textViewImporte))
        assertEquals(cuenta(2f), texto(R.id.textViewCBilletes))
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    fun formatsCurrencyNumbersAndResourceLocaleSymbol() {
        // The default locale is US while the resources use fr-FR, so the two Formato helpers
        // follow the default locale and getFormattedCurrencyString takes its symbol from the
        // resources.
        Locale.setDefault(Locale.US)
        assertEquals("$1,234.50", a.FormatoMoneda(1234.5f))
        assertEquals("1,234", a.FormatoNumerico(1234f))
        assertEquals("€1,234.50", a.getFormattedCurrencyString(1234.5f))
    }

    @Test
    fun trimPrintsEachShorterAmountAndReturnsEmpty() {
        val salida = ByteArrayOutputStream()
        val antes = System.out
        System.setOut(PrintStream(salida, true))
        // System.out is restored in finally even if the call throws, so later tests still print
        // normally.
        val r = try { a.QuitarCerosDerecha(150f) } finally { System.setOut(antes) }
        assertEquals("", r)
        val s = String.format("%f", 150f)
        // One line is expected for each cut from zero to s.length trailing characters, running
        // from the full "%f" string down to empty, in order.
        assertEquals((0..s.length).map { "Caracter $it: " + s.substring(0, s.length - it) },
            salida.toString().lines().filter { it.startsWith("Caracter ") })
    }
}
