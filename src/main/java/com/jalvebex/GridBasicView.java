/*
 * Displays a JSON array as a grid, with a fixed header table above a scrollable data table, both
 * taken from the grilla_basic layout. Callers set the columns with setHeaders, which fills the
 * last row of the header table. They then set the rows with setData, which builds one data row per
 * object and widens header or data cells so each column lines up. Both horizontal scroll views
 * report to onScrollChanged, which copies one view's x offset to the other so the headers stay
 * above their columns.
 */
package com.jalvebex;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class GridBasicView extends RelativeLayout implements MyHorizontalScrollView.OnHorizontalScrollViewListener{
    /**
     * Last array passed to setData, kept so refreshData can rebuild the rows.
     */
    private JSONArray data;
    /**
     * Column definitions; each supplies a header label and the field name read from every row
     * object.
     */
    private List<Tablas> headers;
    MyScrollView scrollViewD;
    MyHorizontalScrollView horizontalScrollViewB;
    MyHorizontalScrollView horizontalScrollViewD;
    TableLayout tableB;
    TableLayout tableD;

    public GridBasicView(Context context) {
        super(context);
    }

    public GridBasicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.grilla_basic, this);
        this.scrollViewD = (MyScrollView)findViewById(R.id.scrollViewD);
        this.horizontalScrollViewB = (MyHorizontalScrollView)findViewById(R.id.horizontalScrollViewB);
        this.horizontalScrollViewD = (MyHorizontalScrollView)findViewById(R.id.horizontalScrollViewD);
        this.horizontalScrollViewB.setOnHorizontalScrollViewListener(this);
        this.horizontalScrollViewD.setOnHorizontalScrollViewListener(this);
        this.tableB = (TableLayout)findViewById(R.id.tableB);
        this.tableD = (TableLayout)findViewById(R.id.tableD);
        tableD.setPadding(0,0,0,2);
        tableB.setBackgroundColor(Color.LTGRAY);
        tableD.setBackgroundColor(Color.LTGRAY);
        setBackgroundColor(Color.WHITE);
    }

    public GridBasicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void refreshData(){
        if (data != null) {
            setData(data);
        }
    }

    @Override
    public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        Utiles.iniciarSesion(getContext());
        // Only the horizontal offset is mirrored, and the partner's y is always set to 0.
        if(scrollView.getId() == R.id.horizontalScrollViewB)
            horizontalScrollViewD.scrollTo(x, 0);
        else
            horizontalScrollViewB.scrollTo(x, 0);
    }

    private boolean isNumeric(String str) {
        try {
            // parseDouble accepts values such as "12.5" or "-3"; an empty string throws and counts
            // as non-numeric.
            Double.parseDouble(str);
            return true;
        }catch(NumberFormatException e){
            return false;
        }
    }


    TextView headerTextView(String texto, Boolean header) {
        TextView textView = new TextView(getContext());
        textView.setText(texto);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(5, 5, 5, 5);
        textView.setSingleLine(true);
        // A null flag gives a plain white cell, true gives an orange header cell with white text,
        // and false gives a data cell.
        if (header == null) {
            textView.setBackgroundColor(Color.WHITE);
        } else {
            if (header) {
                textView.setBackgroundColor(Color.parseColor("#EC7B0C"));
                textView.setTextColor(Color.WHITE);
            } else {
                // Data cells align numbers right and text left, and blank any value containing
                // "-1900", such as "01-01-1900"; setData later replaces their background.
                textView.setGravity(isNumeric(texto)? Gravity.RIGHT : Gravity.LEFT);
                if (texto.indexOf("-1900") >= 0) textView.setText("");
            }
        }
        return textView;
    }

    private void addTableRowToTableB() {
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(2, 2, 0, 0);
        // The header row is the last child of tableB, which the layout must supply as a TableRow;
        // its old cells are removed so repeated calls replace the columns instead of appending
        // them.
        TableRow tableBrow = (TableRow) tableB.getChildAt(tableB.getChildCount() - 1);
        tableBrow.removeAllViews();
        for (Tablas header : headers) {
            tableBrow.addView(headerTextView(header.getLabel(), true), layoutParams);
        }
    }

    public void setHeaders(List<Tablas> headers) {
        this.headers = headers;
        addTableRowToTableB();
    }

    private int viewWidth(View view) {
        // A measure spec of 0 is UNSPECIFIED, so this returns the view's natural width whatever
        // the current layout is.
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

    public void setTitulo(String titulo){
        TextView tvTitulo = (TextView) findViewById(R.id.hTitulo);
        // A blank or whitespace-only title hides the view with INVISIBLE, which keeps its space;
        // setHeight takes a value in pixels.
        if (titulo.trim().equals("")){
            tvTitulo.setVisibility(View.INVISIBLE);
        }else {
            tvTitulo.setVisibility(View.VISIBLE);
            tvTitulo.setText(titulo);
            tvTitulo.setHeight(20);
        }
    }

    public void setData(JSONArray data) {
        this.data = data;
        // Old rows are removed first, so calling setData again, as refreshData does, replaces the
        // rows instead of appending to them.
        tableD.removeAllViews();
        try {
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(2, 2, 0, 0);

            TableRow tableBrow = (TableRow) tableB.getChildAt(tableB.getChildCount() - 1);

            // setHeaders must have run first; any exception in this loop, such as an element that
            // is not an object, ends it silently and keeps the rows built so far.
            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                TextView tv;
                TableRow tableDrow = new TableRow(getContext());
                for (Tablas header : headers) {
                    // A missing field gives an empty string, which headerTextView treats as
                    // non-numeric and aligns left.
                    String cadena = object.optString(header.getField()).trim();
                    tv = headerTextView(cadena, false);
                    tableDrow.addView(tv, layoutParams);
                    // Even rows get white and odd rows light orange, so row 0 is white and row 1
                    // is orange.
                    tv.setBackgroundColor((i % 2) == 0 ? Color.parseColor("#FFFFFF") : Color.parseColor("#FCE7D2"));
                    // Keep header and data columns the same width
                    if (viewWidth(tv) > viewWidth(tableBrow.getChildAt(headers.indexOf(header)))) {
                        ((TextView) tableBrow.getChildAt(headers.indexOf(header))).setWidth(viewWidth(tv));
                    } else {
                        // Example: if a header cell is 80 px wide, a 120 px value widens the
                        // header to 120, and a later 50 px value in that column is then set to
                        // 120.
                        tv.setWidth(viewWidth(tableBrow.getChildAt(headers.indexOf(header))));
                    }
                }
                tableD.addView(tableDrow);
            }
        }catch (Exception ex){
        }
    }
}
