/*
 * Shows a list of trips as a grid with frozen headers, built from four tables: tableA is the
 * top-left corner, tableB the top-right header, tableC the fixed left body and tableD the
 * scrollable right body. setHeaders fills the header rows from a list of Tablas, and setData then
 * builds one row per JSON object in both body tables. The header rows must already exist when
 * setData runs, because it reads their last rows to line up column widths. The scroll callbacks
 * keep C and D vertically aligned and B and D horizontally aligned. The last data set is held in a
 * static field that every instance shares, and refreshData and the static getData methods read it.
 */
package com.jalvebex;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralravio.sysmobile3.R;
import com.global.Utiles;
import com.mivenia.Tablas;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridView extends RelativeLayout implements
        MyScrollView.OnScrollViewListener,
        MyHorizontalScrollView.OnHorizontalScrollViewListener {

    /**********************
     * Variables Globales *
     *********************/
    Context context;

    /**
     * Corner table. Its last row holds the refresh icon as child 0 and the first three header
     * labels as children 1 to 3, and setData reads those four cells to size the left body columns.
     */
    TableLayout tableA;
    /**
     * Right header table. Its last row holds one label per header from index 3 on, and
     * addTableRowToTableB may insert caption rows above it at index 0.
     */
    TableLayout tableB;
    /**
     * Left body: one row per trip with the status square, Placa, Ruta and NumeroRemesa, rebuilt on
     * every setData.
     */
    TableLayout tableC;
    /**
     * Right body: one row per trip with one cell for each header from index 3 on.
     */
    TableLayout tableD;
    /**
     * Vertical scrollers for tableC and tableD, each driven by the other in onScrollChanged.
     */
    MyScrollView scrollViewC;
    MyScrollView scrollViewD;
    /**
     * Horizontal scrollers for tableB and tableD, kept at the same x.
     */
    MyHorizontalScrollView horizontalScrollViewB;
    MyHorizontalScrollView horizontalScrollViewD;
    /**
     * Gets refresh taps and row taps; it may be null, and each call site checks it first.
     */
    private OnTableViewListener mOnGridViewListener;
    /**
     * The first three entries label the fixed columns in tableA. The rest label tableB and name,
     * through getField, the JSON key read for each body cell. addTableRowToTableA needs at least
     * three entries.
     */
    List<Tablas> headers;

    /**
     * Static, so the array given to the last setData call on any GridView is what refreshData and
     * both getData methods use.
     */
    private static JSONArray data;

    /**
     * Iniciando la Grilla
     * @param context Contexto
     */
    public GridView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.grilla, this);
        scrollViewC = (MyScrollView) findViewById(R.id.scrollViewC);
        scrollViewD = (MyScrollView) findViewById(R.id.scrollViewD);
        horizontalScrollViewB = (MyHorizontalScrollView) findViewById(R.id.horizontalScrollViewB);
        horizontalScrollViewD = (MyHorizontalScrollView) findViewById(R.id.horizontalScrollViewD);

        scrollViewC.setOnScrollViewListener(this);
        scrollViewD.setOnScrollViewListener(this);
        horizontalScrollViewB.setOnHorizontalScrollViewListener(this);
        horizontalScrollViewD.setOnHorizontalScrollViewListener(this);

        tableA = (TableLayout) findViewById(R.id.tableA);
        tableB = (TableLayout) findViewById(R.id.tableB);
        tableC = (TableLayout) findViewById(R.id.tableC);
        tableD = (TableLayout) findViewById(R.id.tableD);

        // Cells get top and left margins of 2 over the light-gray table backgrounds, so the gray
        // gaps act as grid lines, and this bottom padding of 2 draws the line under the last row.
        tableC.setPadding(0,0,0,2);
        tableD.setPadding(0,0,0,2);
        tableA.setBackgroundColor(Color.LTGRAY);
        tableB.setBackgroundColor(Color.LTGRAY);
        tableC.setBackgroundColor(Color.LTGRAY);
        tableD.setBackgroundColor(Color.LTGRAY);
        setBackgroundColor(Color.WHITE);
        if (headers != null) {
            addTableRowToTableA();
            addTableRowToTableB(0);
        }

    }

    /**
     * Rebuilds the body tables from the stored array; does nothing if setData has never been
     * called.
     */
    public void refreshData() {
        if (data == null)
            return;
        setData(data);
    }

    @Override
    public void onScrollChanged(MyScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        Utiles.iniciarSesion(getContext());
        // Whichever vertical scroller moved sets the other to the same y, so row i of tableC stays
        // beside row i of tableD.
        if (scrollView.getId() == R.id.scrollViewC)
            scrollViewD.scrollTo(0, y);
        else
            scrollViewC.scrollTo(0, y);
    }

    @Override
    public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        Utiles.iniciarSesion(getContext());
        // Only x is copied, so header columns in B follow the body columns in D.
        if (scrollView.getId() == R.id.horizontalScrollViewB)
            horizontalScrollViewD.scrollTo(x, 0);
        else
            horizontalScrollViewB.scrollTo(x, 0);
    }

    /**
     * Parses the string as a double. For example, "12.5" and "-3" return true and "ABC-12" returns
     * false. Only NumberFormatException is caught, so a null string throws.
     */
    public boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * header selects the style. null gives a white filler cell, true gives an orange label with
     * white text, and false gives a data cell aligned right when numeric and left otherwise.
     */
    TextView headerTextView(String text, Boolean header) {
        TextView tv = new TextView(this.context);
        tv.setText(text);
        tv.setGravity(android.view.Gravity.CENTER);
        tv.setPadding(5, 5, 5, 5);
        tv.setSingleLine(true);
        if (header == null) {
            tv.setBackgroundColor(Color.WHITE);
        } else if (header) {
            tv.setBackgroundColor(Color.parseColor("#EC7B0C"));
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setGravity(!isNumeric(text) ? android.view.Gravity.LEFT : android.view.Gravity.RIGHT);
            // Data cells whose text contains "-1900" are shown empty; for example, "01-01-1900"
            // displays as a blank cell.
            if(text.indexOf("-1900")>=0)
                tv.setText("");
        }
        return tv;
    }

    /**
     * Reuses the last row of tableA, which must already be a TableRow, and clears it before
     * refilling it, so calling this again does not duplicate cells.
     */
    private void addTableRowToTableA() {
        TableRow.LayoutParams layoutname = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        layoutname.setMargins(2, 2, 0, 0);
        TableRow tableArow = (TableRow) tableA.getChildAt(tableA.getChildCount() - 1);
        tableArow.removeAllViews();
        final TextView tv0 = new TextView(this.context);
        tv0.setBackgroundResource(R.drawable.ico_actualizar);
        LinearLayout l0 = new LinearLayout(this.context);
        l0.setBackgroundColor(Color.WHITE);
        l0.addView(tv0);
        // The icon cell goes in first so that the labels become children 1 to 3, the indexes
        // setData uses for Placa, Ruta and NumeroRemesa.
        tableArow.addView(l0, layoutname);
        tv0.setClickable(true);
        tv0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnGridViewListener!=null)
                    mOnGridViewListener.onGridRefresh(GridView.this);
            }
        });
        TextView tv = headerTextView(headers.get(0).getLabel(), true);
        tableArow.addView(tv, layoutname);
        tv = headerTextView(headers.get(1).getLabel(), true);
        tableArow.addView(tv, layoutname);
        tv = headerTextView(headers.get(2).getLabel(), true);
        tableArow.addView(tv, layoutname);
    }

    /**
     * botones values 1, 2 and 3 insert a caption row at the top of tableB (Llegada and Salida;
     * Fecha y Hora; or Salida and ultimo_reporte). A filler row also goes at the top of tableA, so
     * both header tables gain one row. Any other value adds no rows. Each call with 1 to 3 adds
     * another pair of rows, since none are removed.
     */
    private void addTableRowToTableB(int botones) {
        TableRow row;
        TextView tv;
        TableRow.LayoutParams vacio;
        TableRow.LayoutParams layoutname = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        layoutname.setMargins(2, 2, 0, 0);

        if(botones==1 || botones==2 || botones==3) {
            // Each caption spans two of the data columns below it.
            layoutname.span=2;
            row = new TableRow(this.context);
            if (botones == 3) {
                tv = headerTextView("Salida", null);
                tv.setHeight(0);
                row.addView(tv, layoutname);
                tv = headerTextView(this.context.getString(R.string.ultimo_reporte), null);
                tv.setHeight(0);
                row.addView(tv, layoutname);
                vacio = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                vacio.setMargins(2, 0, 0, 0);
                tv = headerTextView(" ", null);
                row.addView(tv, vacio);
                layoutname = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                layoutname.setMargins(2, 2, 0, 0);
                layoutname.span = 2;

                tableB.addView(row,0);
            } else if (botones == 2) {
                tv = headerTextView("Fecha y Hora", null);
                tv.setHeight(0);
                row.addView(tv, layoutname);
                vacio = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                vacio.setMargins(2, 0, 0, 0);
                tv = headerTextView(" ", null);
                row.addView(tv, vacio);

                tableB.addView(row,0);
            } else {
                tv = headerTextView("Llegada", null);
                tv.setHeight(0);
                row.addView(tv, layoutname);
                tv = headerTextView("Salida", null);
                tv.setHeight(0);
                row.addView(tv, layoutname);
                vacio = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                vacio.setMargins(2, 0, 0, 0);
                tv = headerTextView(" ", null);
                row.addView(tv, vacio);

                tableB.addView(row,0);
            }
            // Span 4 covers the icon cell and the three label cells, so the filler row stretches
            // across the whole corner.
            vacio = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            vacio.span = 4;
            row = new TableRow(this.context);
            tv = headerTextView(" ", null);
            row.addView(tv, vacio);
            tableA.addView(row,0);
        }
        layoutname = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        layoutname.setMargins(2, 2, 0, 0);
        // Rows inserted above go to index 0, so the last child is still the header row that gets
        // the labels from index 3 on.
        TableRow tableBrow = (TableRow) tableB.getChildAt(tableB.getChildCount() - 1);
        tableBrow.removeAllViews();
        for (Tablas h:headers.subList(3,headers.size()))
        {
            tv = headerTextView(h.getLabel(), true);
            tableBrow.addView(tv, layoutname);
        }
    }

    /**
     * Must be called before setData, which reads the header rows built here to align widths.
     */
    public void setHeaders(List<Tablas> Headers, int botones) {
        headers = Headers;
        addTableRowToTableA();
        addTableRowToTableB(botones);
    }

    /**
     * A measure spec of 0 is UNSPECIFIED with size 0, so the view reports the natural height of
     * its content.
     */
    private int viewHeight(View v) {
        v.measure(0, 0);
        return v.getMeasuredHeight();
    }

    /**
     * Same as viewHeight, giving the natural width used to compare body cells with header cells.
     */
    private int viewWidth(View v) {
        v.measure(0, 0);
        return v.getMeasuredWidth();
    }

    public void setOnTableViewListener(OnTableViewListener l) {
        mOnGridViewListener = l;
    }

    /**
     * onRowTouch receives the tapped cell's tag, the trip's IdViaje, with col 0 for Placa and 1
     * for Ruta; onGridRefresh fires from the corner refresh icon.
     */
    public interface OnTableViewListener
    {
        void onRowTouch(GridView grid, String Id, int col);
        void onGridRefresh(GridView grid);

    }

    /**
     * Left-pads with zeros up to intDesiredLen. For example, with "7" and 2 the format becomes
     * "%01d%s", which gives "07", while "123" is returned unchanged.
     */
    private String padZeros(String strVal, int intDesiredLen) {
        String formatted = "";
        if (strVal.length() < intDesiredLen) {
            formatted = String.format("%0" + (intDesiredLen-strVal.length()) + "d%s",0,strVal);
        } else {
            formatted = strVal;
        }
        return formatted;
    }

    /**
     * For every JSON object it adds a row to tableC and a row to tableD. Each cell is measured
     * against its header cell. If the cell is wider, the header cell is widened; otherwise the
     * cell takes the header's width. Any exception, such as a missing key, ends the loop quietly,
     * and the rows already added stay.
     */
    public void setData(JSONArray viewData){
        data = viewData;
        tableC.removeAllViews();
        tableD.removeAllViews();
        try {
            String tempColor;
            TableRow.LayoutParams layoutname = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            layoutname.setMargins(2, 2, 0, 0);
            TableRow tableArow = (TableRow) tableA.getChildAt(tableA.getChildCount() - 1);
            TableRow tableBrow = (TableRow) tableB.getChildAt(tableB.getChildCount() - 1);
            for (int i=0; i < data.length(); i++) {
                JSONObject viaje = data.getJSONObject(i);
                TableRow ca = new TableRow(this.context);
                TableRow cb = new TableRow(this.context);
                ca.setClickable(true);
                TextView tv0 = new TextView(getContext());
                // 16 dp in pixels; on a screen with density 2.0 this gives a 32 by 32 px status
                // square.
                int _unit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(_unit, _unit);
                pl.setMargins(2, 2, 0, 0);
                pl.addRule(RelativeLayout.CENTER_HORIZONTAL);
                pl.addRule(RelativeLayout.CENTER_VERTICAL);
                // The status cell takes the measured width of the refresh icon cell above it, so
                // the first column lines up.
                TableRow.LayoutParams vacio = new TableRow.LayoutParams(viewWidth(tableArow.getChildAt(0)), TableRow.LayoutParams.MATCH_PARENT);
                vacio.setMargins(2, 2, 0, 0);
                RelativeLayout r = new RelativeLayout(this.context);
                r.setBackgroundColor(Color.WHITE);
                r.addView(tv0, pl);
                tv0.setGravity(android.view.Gravity.CENTER);
                ca.addView(r, vacio);
                // Green by default, and gray when Estado contains "transito" after lowercasing;
                // for example, "En Transito" gives gray.
                tempColor = "#FF02AC23";
                if (viaje.getString("Estado").toLowerCase().indexOf("transito") >= 0)
                    tempColor = "#FFA2A2A2";
                tv0.setBackgroundColor(Color.parseColor(tempColor));
                layoutname = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                layoutname.setMargins(2, 2, 0, 0);
                TextView tv = headerTextView(viaje.getString("Placa").trim(), false);
                // Colors the link yellow while pressed and blue otherwise. On ACTION_UP it reports
                // the tag with column 0. Returning false leaves the event to the view's normal
                // handling.
                tv.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                ((TextView)v).setLinkTextColor(Color.YELLOW);
                                break;
                            case MotionEvent.ACTION_UP:
                                ((TextView)v).setLinkTextColor(Color.BLUE);
                                if(mOnGridViewListener!=null)
                                    mOnGridViewListener.onRowTouch(GridView.this,v.getTag().toString(),0);
                                Log.i("Prueba", "" + event.getAction());
                                break;
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_CANCEL:
                                ((TextView)v).setLinkTextColor(Color.BLUE);
                                break;
                        }
                        return false;
                    }
                });
                tv.setLinkTextColor(Color.BLUE);
                // Wrapping the text in an anchor makes it draw as a link, so the link colors set
                // by the touch listener apply.
                tv.setText(Html.fromHtml("<a href=#>"+tv.getText()+"</a>"));
                tv.setClickable(true);
                ca.addView(tv, layoutname);
                // Alternating rows: even indexes are white, odd ones light orange.
                tv.setBackgroundColor(Color.parseColor(i%2==0? "#FFFFFF" : "#FCE7D2"));
                tv.setTag(viaje.getString("IdViaje").trim());
                // Lines up the Placa column with header cell 1.
                if (viewWidth(tv) > viewWidth(tableArow.getChildAt(1))) {
                    ((TextView) tableArow.getChildAt(1)).setWidth(viewWidth(tv));
                } else {
                    tv.setWidth(viewWidth(tableArow.getChildAt(1)));
                }

                // Same link behavior as Placa, but it reports column 1 and aligns with header cell
                // 2.
                tv = headerTextView(viaje.getString("Ruta").trim(), false);
                tv.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                ((TextView)v).setLinkTextColor(Color.YELLOW);
                                break;
                            case MotionEvent.ACTION_UP:
                                ((TextView)v).setLinkTextColor(Color.BLUE);
                                if(mOnGridViewListener!=null)
                                    mOnGridViewListener.onRowTouch(GridView.this, v.getTag().toString(), 1);
                                Log.i("Prueba", "" + event.getAction());
                                break;
                            case MotionEvent.ACTION_MOVE:
                            case MotionEvent.ACTION_CANCEL:
                                ((TextView)v).setLinkTextColor(Color.BLUE);
                                break;
                        }
                        return false;
                    }
                });
                tv.setLinkTextColor(Color.BLUE);
                tv.setText(Html.fromHtml("<a href=#>" + tv.getText() + "</a>"));
                tv.setClickable(true);
                ca.addView(tv, layoutname);
                tv.setBackgroundColor(Color.parseColor(i % 2 == 0 ? "#FFFFFF" : "#FCE7D2"));
                tv.setTag(viaje.getString("IdViaje").trim());
                if (viewWidth(tv) > viewWidth(tableArow.getChildAt(2))) {
                    ((TextView) tableArow.getChildAt(2)).setWidth(viewWidth(tv));
                } else {
                    tv.setWidth(viewWidth(tableArow.getChildAt(2)));
                }

                // A plain data cell with no touch handling, aligned with header cell 3.
                tv = headerTextView(viaje.getString("NumeroRemesa").trim(), false);
                ca.addView(tv, layoutname);
                tv.setBackgroundColor(Color.parseColor(i%2==0? "#FFFFFF" : "#FCE7D2"));
                if (viewWidth(tv) > viewWidth(tableArow.getChildAt(3))) {
                    ((TextView) tableArow.getChildAt(3)).setWidth(viewWidth(tv));
                } else {
                    tv.setWidth(viewWidth(tableArow.getChildAt(3)));
                }
                tableC.addView(ca);
                // Headers from index 3 on name the JSON keys. Keys containing "Tiempo" are
                // formatted as hours, where empty gives "00:00", "5" gives "05:00" and "12" gives
                // "12:00".
                for (Tablas h : headers.subList(3, headers.size())) {
                    String valor = viaje.getString(h.getField()).trim();
                    if(h.getField().indexOf("Tiempo")>=0)
                    {
                        if(valor.length()==0)
                            valor = "00:00";
                        else
                            valor = padZeros(valor, 2) + ":00";
                    }
                    tv = headerTextView(valor, false);
                    cb.addView(tv, layoutname);
                    tv.setBackgroundColor(Color.parseColor(i % 2 == 0 ? "#FFFFFF" : "#FCE7D2"));
                    // The header cell to align with is found by the entry's position in the
                    // sublist, using indexOf.
                    if (viewWidth(tv) > viewWidth(tableBrow.getChildAt(headers.subList(3, headers.size()).indexOf(h)))) {
                        ((TextView) tableBrow.getChildAt(headers.subList(3, headers.size()).indexOf(h))).setWidth(viewWidth(tv));
                    } else {
                        tv.setWidth(viewWidth(tableBrow.getChildAt(headers.subList(3, headers.size()).indexOf(h))));
                    }
                }
                tableD.addView(cb);

            }

        }
        catch(Exception ex)
        {}
    }

    /**
     * The array from the last setData on any instance, or null before the first call.
     */
    public static JSONArray getData() {
        return data;
    }

    /**
     * Linear search by IdViaje that returns the first matching object, or null. setData must have
     * been called first, and every element must be a JSON object.
     */
    public static JSONObject getData(String IdViaje) {
        for (int i=0; i < data.length(); i++) {
            if(data.optJSONObject(i).optString("IdViaje").equals(IdViaje))
                return data.optJSONObject(i);
        }
        return null;
    }

    /*************************
     *      Tareas Asíncronas
     *************************/
    private class verViajes extends AsyncTask<Void, Void, Void>
    {
        /**
         * Progress dialog shown in onPreExecute and dismissed in onPostExecute; the background
         * step does no work.
         */
        private ProgressDialog dialog =null;
        @Override
        protected synchronized void onPreExecute() {
            dialog = Utiles.showLoader(context, "Visualizando viajes", "");
        }


        @Override
        protected Void doInBackground(Void... urls) {
            return null;
        }

        @Override
        protected synchronized void onPostExecute(Void result) {
            dialog.dismiss();
        }

    }
}
