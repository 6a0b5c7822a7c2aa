/*
 * Shows one trip's details in a tabbed pager: the trip record passed in the starting Intent, plus
 * novelties, control-point reports and containers fetched from the server. onCreate parses the
 * "Registro" extra and sends a subset of its fields, plus Utiles.nitTransportador, through
 * listarViaje. The pager gets its MainPageAdapter only when that task finishes. The adapter builds
 * three fixed pages and one page per entry of the response's Contenedores array, filling the fixed
 * pages through asignarDatos and the container pages itself. abrirEmergente opens a DialogWindow
 * for the record or container behind the tapped image, reading the same two JSON fields the
 * adapter uses.
 */
package com.ralravio.sysmobile3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvebex.DialogWindow;
import com.jalvebex.GridBasicView;
import com.global.Utiles;
import com.mivenia.Tablas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehiculosDetalle extends AppCompatActivity {

    /**
     * datosRegistro holds the trip record from the Intent and is set once in onCreate.
     * datosNovedadesReportes holds the parsed server reply and stays null until listarViaje parses
     * one. abrirEmergente reads it only on pager pages 3 and up, which exist only after it has
     * been set.
     */
    private JSONObject datosRegistro, datosNovedadesReportes;
    private ViewPager viewPager;
    /**
     * Raised by a running listarViaje in its background step and cleared when it posts its result;
     * a listarViaje that starts while it is true cancels itself in onPreExecute.
     */
    private boolean isTaskexec= false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.vehiculos_detalle);
        viewPager = (ViewPager) findViewById(R.id.pager);
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_tab_strip);
        pagerTabStrip.setTop(-5);
        pagerTabStrip.setTabIndicatorColor(Color.parseColor("#EC7B0C"));

		try {
			// If the extra is not valid JSON, the catch below runs, no request is sent and the
			// pager never gets an adapter, so it stays empty.
			datosRegistro= new JSONObject(getIntent().getStringExtra("Registro"));

            // This JSONObject constructor copies only the listed keys and skips any the record
            // lacks, so the request carries just these trip identifiers plus the NIT added next.
            JSONObject jsParametro = new JSONObject(datosRegistro,new String[] {"IdViaje","IdViajeRemesa","Placa","CodigoAgencia","NumeroManifiesto"});
            jsParametro.put("NitTransportador", Utiles.nitTransportador);
            // The request runs off the main thread; the pager's pages appear only after
            // onPostExecute sets the adapter.
            new listarViaje().execute(jsParametro.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This callback fires repeatedly during a single swipe, so Utiles.iniciarSesion is
                // called many times per page change.
                Utiles.iniciarSesion(getBaseContext());
            }
            @Override
            public void onPageSelected(int position) {
                asignarDatos(null, position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vehiculos_detalle, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action. The About item starts About and then still
        // falls through to super.
        if (id == R.id.action_settings) {
            return true;
        } else if (id==R.id.action_about ) {
            startActivity(new Intent(getApplicationContext(), About.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the header fields of the three fixed pages and does nothing when view is null. Views
     * are looked up through the activity rather than through view, so this must run after
     * instantiateItem has added the page to the pager. Positions 3 and up match no case and keep
     * what instantiateItem set.
     */
    private void asignarDatos(View view, int position) {

        if (view != null) {
            switch (position) {
                case 0:
                    try {

                        TextView txtEstadoColor = (TextView) findViewById(R.id.txtEstadoColor);
                        // Estado is lowercased and searched for "final". A value such as
                        // "Finalizado" gets the second colour; anything else gets the first,
                        // including a missing Estado, since optString then gives "".
                        txtEstadoColor.setBackgroundColor(Color.parseColor(datosRegistro.optString("Estado").toLowerCase().indexOf("final") < 0 ? "#FF02AC23" : "#FFA2A2A2"));
                        TextView txtPlaca = (TextView) findViewById(R.id.txtPlaca);
                        txtPlaca.setText(datosRegistro.optString("Placa"));
                        TextView txtTrailer = (TextView) findViewById(R.id.txtTrailer);
                        txtTrailer.setText(datosRegistro.optString("PlacaTrailer"));
                        TextView txtRuta = (TextView) findViewById(R.id.txtRuta);
                        txtRuta.setText(datosRegistro.optString("Ruta"));
                        TextView txtNumRemesa = (TextView) findViewById(R.id.txtNumRemesa);
                        txtNumRemesa.setText(datosRegistro.optString("NumeroRemesa"));
                        TextView txtNumManifiesto = (TextView) findViewById(R.id.txtNumManifiesto);
                        txtNumManifiesto.setText(datosRegistro.optString("NumeroManifiesto"));
                        TextView txtNumCliente = (TextView) findViewById(R.id.txtNumCliente);
                        txtNumCliente.setText(datosRegistro.optString("DocumentoCliente"));
                        TextView txtMercancia = (TextView) findViewById(R.id.txtMercancia);
                        txtMercancia.setText(datosRegistro.optString("Mercancia"));
                        TextView txtPeso = (TextView) findViewById(R.id.txtPeso);
                        txtPeso.setText(datosRegistro.optString("Peso"));
                        TextView txtCedula = (TextView) findViewById(R.id.txtCedula);
                        txtCedula.setText(datosRegistro.optString("CedulaConductor"));
                        TextView txtConductor = (TextView) findViewById(R.id.txtConductor);
                        txtConductor.setText(datosRegistro.optString("Conductor"));
                        TextView txtFechaEstSalida = (TextView) findViewById(R.id.txtFechaEstSalida);
                        // A departure value containing "1-1-1900  0:00" (two spaces) is shown as a
                        // single space. Any other value, including an empty one, is shown as
                        // given.
                        if (datosRegistro.optString("FechaHoraSalidaEstimada").contains("1-1-1900  0:00")) {
                            txtFechaEstSalida.setText(" ");
                        } else txtFechaEstSalida.setText(datosRegistro.optString("FechaHoraSalidaEstimada"));
                        TextView txtFechaSalida = (TextView) findViewById(R.id.txtFechaSalida);
                        if (datosRegistro.optString("FechaHoraSalida").contains("1-1-1900  0:00"))
                            txtFechaSalida.setText(" ");
                        else txtFechaSalida.setText(datosRegistro.optString("FechaHoraSalida"));
                    } catch (Exception ex) {
                        // Each case catches its own exceptions, so a view missing from the layout
                        // stops the rest of that case but leaves the pager working.
                        ex.printStackTrace();
                    }
                    break;
                // Pages 1 and 2 show the same trip header and fill it the same way.
                case 1:
                    try {
                        TextView txtEstadoColor = (TextView) findViewById(R.id.txtEstadoColor);
                        txtEstadoColor.setBackgroundColor(Color.parseColor(datosRegistro.optString("Estado").toLowerCase().indexOf("final") < 0 ? "#FF02AC23" : "#FFA2A2A2"));
                        TextView txtPlaca = (TextView) findViewById(R.id.txtPlaca);
                        txtPlaca.setText(datosRegistro.optString("Placa"));
                        TextView txtTrailer = (TextView) findViewById(R.id.txtTrailer);
                        txtTrailer.setText(datosRegistro.optString("PlacaTrailer"));
                        TextView txtNumRemesa = (TextView) findViewById(R.id.txtNumRemesa);
                        txtNumRemesa.setText(datosRegistro.optString("NumeroRemesa"));
                        TextView txtDocCliente = (TextView) findViewById(R.id.txtDocCliente);
                        txtDocCliente.setText(datosRegistro.optString("DocumentoCliente"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        TextView txtEstadoColor = (TextView) findViewById(R.id.txtEstadoColor);
                        txtEstadoColor.setBackgroundColor(Color.parseColor(datosRegistro.optString("Estado").toLowerCase().indexOf("final") < 0 ? "#FF02AC23" : "#FFA2A2A2"));
                        TextView txtPlaca = (TextView) findViewById(R.id.txtPlaca);
                        txtPlaca.setText(datosRegistro.optString("Placa"));
                        TextView txtTrailer = (TextView) findViewById(R.id.txtTrailer);
                        txtTrailer.setText(datosRegistro.optString("PlacaTrailer"));
                        TextView txtNumRemesa = (TextView) findViewById(R.id.txtNumRemesa);
                        txtNumRemesa.setText(datosRegistro.optString("NumeroRemesa"));
                        TextView txtDocCliente = (TextView) findViewById(R.id.txtDocCliente);
                        txtDocCliente.setText(datosRegistro.optString("DocumentoCliente"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Click handler for the tapped image. It picks the record to show and hands it, with the image
     * id, to DialogWindow. It throws JSONException when the current container index falls outside
     * Contenedores.
     */
    public void abrirEmergente(View v) throws JSONException {
        DialogWindow newFragment = null;
        JSONObject registro=null;
        // Devolución and Inspección open nothing outside the container pages.
        if (v.getId() != R.id.imgInformacion && viewPager.getCurrentItem() < 3) return;

        switch (v.getId()) {
            case R.id.imgInformacion:
                registro = datosRegistro;
            break;
            case R.id.imgDevolucion:
                // Container pages start at pager index 3, so subtracting 3 gives the index into
                // Contenedores (page 4 gives container 1).
                registro =datosNovedadesReportes.optJSONArray("Contenedores").getJSONObject(viewPager.getCurrentItem()-3);
            break;
            case R.id.imgNotaInspeccion:
                 // The inspection dialog gets a new object with only the agency code from the trip
                 // record and the remesa number from the current container; for example, page 5
                 // reads container 2.
                 registro = new JSONObject();
                 registro.put("CodigoAgencia", datosRegistro.optString("CodigoAgencia"));
                 registro.put("NumeroRemesa", datosNovedadesReportes.optJSONArray("Contenedores").getJSONObject(viewPager.getCurrentItem()-3).optString("NumeroRemesa"));
            break;

        }

        // Ids other than the three handled above reach this point only on a container page, and
        // they pass a null registro.
        newFragment = DialogWindow.newInstance(v.getId(),registro);
        newFragment.show(getSupportFragmentManager(), "dialog");

    }

    /**
     * Fetches the trip's novelties, reports and containers. It takes one string, the JSON request
     * built in onCreate, and posts it through Utiles.post. The parsed reply goes into the activity
     * field datosNovedadesReportes, not into the task.
     */
    private class listarViaje extends AsyncTask<String, Void, Void> {

        private JSONArray jsonArray = null;
        private ProgressDialog dialog = null;

        @Override
        protected synchronized void onPreExecute() {
            // There are three outcomes. Offline shows the connection error and cancels. A task
            // already running cancels this one without a message. Otherwise a loader dialog
            // appears, which onPostExecute dismisses.
            if (!Utiles.isOnline(VehiculosDetalle.this)) {
                Utiles.Alert(VehiculosDetalle.this,VehiculosDetalle.this.getString(R.string.error_conexion));
                cancel(true);
            } else if (isTaskexec) cancel(true);
            else {
                this.dialog = Utiles.showLoader(VehiculosDetalle.this, "Listando viaje", "");
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // A task cancelled in onPreExecute still runs this method, so the check keeps it from
            // posting or raising isTaskexec.
            if (!isCancelled()) {
                isTaskexec= true;
                try {
                    List<NameValuePair> pDatos = new ArrayList<NameValuePair>();
                    // The form post has two fields: proceso, naming the server routine, and
                    // consulta, carrying the JSON built in onCreate.
                    pDatos.add(new BasicNameValuePair("proceso", "getWebService"));
                    pDatos.add(new BasicNameValuePair("consulta", params[0]));
                    String data = Utiles.post(pDatos);
                    // Any failure here, including a reply that is not JSON, leaves
                    // datosNovedadesReportes unchanged. On the first load it stays null, the user
                    // is told, and the pager then shows only the three fixed pages.
                    datosNovedadesReportes = new JSONObject(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected synchronized void onPostExecute(Void result) {
            if (isCancelled()) this.dialog.dismiss();
            else {
                // Clearing the flag lets a later listarViaje run. A new MainPageAdapter is created
                // so that getCount reads the latest datosNovedadesReportes.
                isTaskexec= false;
                viewPager.setAdapter(new MainPageAdapter());
                dialog.dismiss();
                // The adapter is set even when the reply failed, so the trip page still shows. The
                // alert tells the user that the novelties, reports and container data are missing.
                if (datosNovedadesReportes == null) Utiles.Alert(VehiculosDetalle.this, "Error en la consulta del viaje");
            }
        }
    }

    /**
     * Positions 0 to 2 are the trip, novelties and reports pages; each position from 3 on is one
     * container. The key of each page is its inflated view itself: instantiateItem returns it,
     * isViewFromObject compares by identity and destroyItem removes it.
     */
    class MainPageAdapter extends PagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            // Container titles count from 1 while positions start at 3, so the number is position
            // minus 2; for example, position 5 gives "Contenedor 3". Cases 3 and 4 give the same
            // text the default would.
            String title = null;
            switch (position) {
                case 0:  title = "Datos Viajes";
                    break;
                case 1:  title = "Novedades";
                    break;
                case 2:  title = "Reportes";
                    break;
                case 3:  title = "Contenedor 1";
                    break;
                case 4:  title = "Contenedor 2";
                    break;
                default: title = "Contenedor " + (position - 2);
                    break;
            }
            return title;
        }

        @Override
        public int getCount() {
            // Without a server response only the three fixed pages are shown
            JSONArray contenedores = datosNovedadesReportes == null ? null : datosNovedadesReportes.optJSONArray("Contenedores");
            // For example, a reply with 2 containers gives 5 pages. A missing or non-array
            // Contenedores counts as 0.
            return (contenedores == null ? 0 : contenedores.length())+3;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            View page = null;
            JSONObject localRegistro = null;
            List<Tablas> lgHeaders;
            GridBasicView gridBasicView;
            switch (position) {
                case 0:
                    page = LayoutInflater.from(getBaseContext()).inflate(R.layout.datos_viajes, null);
                break;
                case 1:
                    page = LayoutInflater.from(getBaseContext()).inflate(R.layout.novedades, null);
                    // The grid gets its headers from these Tablas pairs and its rows from the
                    // reply's Novedades array. With no reply, the rows are null.
                    lgHeaders = Arrays.asList(new Tablas("Fecha/Hr.","FechaHora"),new Tablas("Novedades","Novedad"));
                    JSONArray jsonArray = null;
                    try {
                        // getJSONArray throws when Novedades is missing or not an array. The catch
                        // then leaves the grid without title, headers or data, and the page is
                        // still added.
                        if(datosNovedadesReportes!=null) jsonArray = datosNovedadesReportes.getJSONArray("Novedades");
                        gridBasicView = (GridBasicView) page.findViewById(R.id.grdARC);
                        gridBasicView.setTitulo("");
                        gridBasicView.setHeaders(lgHeaders);
                        gridBasicView.setData(jsonArray);
                    } catch (Exception e) { e.printStackTrace(); }
                    break;
                case 2:
                    page = LayoutInflater.from(getBaseContext()).inflate(R.layout.reportes, null);
                    // The reports grid works like the novelties one, with three columns, the title
                    // "Reportes" and rows from the Puestos array.
                    lgHeaders = Arrays.asList(new Tablas("P. Ctrl.","Puesto"),new Tablas("Fecha/Hr.","FechaHora"),new Tablas("Observaciones","Observacion"));
                    JSONArray jsonArray2 = null;
                    try {
                        if(datosNovedadesReportes!=null) jsonArray2 = datosNovedadesReportes.getJSONArray("Puestos");
                        gridBasicView = (GridBasicView) page.findViewById(R.id.grdARC);
                        gridBasicView.setTitulo("Reportes");
                        gridBasicView.setHeaders(lgHeaders);
                        gridBasicView.setData(jsonArray2);
                    } catch (Exception e) { e.printStackTrace(); }
                    break;
                case 3:
                case 4:
                default:
                    try {
                        // tipoOperacion starts empty, so a container without TipoOperacion falls
                        // into the last branch and is labelled "Nacional".
                        String tipoOperacion ="";
                        // Pages 3 and up exist only when getCount saw a non-empty Contenedores
                        // array, so this branch always sets localRegistro. Page 3 maps to
                        // container 0, page 4 to container 1, and so on.
                        if (datosNovedadesReportes.getJSONArray("Contenedores").length() > 0) {
                            localRegistro = datosNovedadesReportes.getJSONArray("Contenedores").getJSONObject(position-3);
                            tipoOperacion = localRegistro.optString("TipoOperacion");
                        }

                        // The checks are case-insensitive substring tests, so "IMPORTACION" and
                        // "Importacion Directa" both match. Import is tested first, so a value
                        // containing both words takes the import layout.
                        if (tipoOperacion.toLowerCase().indexOf("importacion") >= 0) {
                            page = LayoutInflater.from(getBaseContext()).inflate(R.layout.contenedor_importacion, null);
                            // Import and national containers share the contenedor_importacion
                            // layout and the "import_nal" marker, which selects the long field
                            // list below. The displayed TipoOperacion is replaced with the
                            // resource text here, or with "Nacional" in the last branch.
                            tipoOperacion = "import_nal";
                            localRegistro.put("TipoOperacion", VehiculosDetalle.this.getString(R.string.importacion));
                        } else if (tipoOperacion.toLowerCase().indexOf("exportacion") >= 0) {
                             // Export leaves tipoOperacion holding the server text, which never
                             // equals "import_nal". It therefore takes the shorter branch below
                             // with the trip header fields.
                             page = LayoutInflater.from(getBaseContext()).inflate(R.layout.contenedor_exportacion, null);
                        } else {
                            page = LayoutInflater.from(getBaseContext()).inflate(R.layout.contenedor_importacion, null);
                            tipoOperacion = "import_nal";
                            localRegistro.put("TipoOperacion", "Nacional");
                        }

                        // Looked up on page itself, because this page is filled here rather than
                        // through asignarDatos.
                        TextView txtEstadoColor = (TextView) page.findViewById(R.id.txtEstadoColor);
                        txtEstadoColor.setBackgroundColor(Color.parseColor(datosRegistro.optString("Estado").toLowerCase().indexOf("final") < 0 ? "#FF02AC23" : "#FFA2A2A2"));
                        if(tipoOperacion.equals("import_nal"))
                        {
                                TextView txtTipoOperacion = (TextView) page.findViewById(R.id.txtTipoOperacion);
                                // The operation label is trimmed and indented by four spaces. The
                                // other container fields are trimmed as read from the container
                                // entry.
                                txtTipoOperacion.setText( "    "+localRegistro.optString("TipoOperacion").trim());
                                TextView txtNumContenedor = (TextView) page.findViewById(R.id.txtNumContenedor);
                                txtNumContenedor.setText(localRegistro.optString("NumeroContenedor").trim());
                                TextView txtTipoContenedor = (TextView) page.findViewById(R.id.txtTipoContenedor);
                                txtTipoContenedor.setText(localRegistro.optString("TipoContenedor").trim());
                                TextView txtTamano = (TextView) page.findViewById(R.id.txtTamano);
                                txtTamano.setText(localRegistro.optString("TamanoContenedor").trim());
                                TextView txtMercancia = (TextView) page.findViewById(R.id.txtMercancia);
                                txtMercancia.setText(localRegistro.optString("Mercancia").trim());
                                TextView txtPesoMercancia = (TextView) page.findViewById(R.id.txtPesoMercancia);
                                // The goods weight comes from the trip record, not from the
                                // container, so every container page of the trip shows the same
                                // value.
                                txtPesoMercancia.setText(datosRegistro.optString("Peso").trim());
                                TextView txtPesoContenedor = (TextView) page.findViewById(R.id.txtPesoContenedor);
                                txtPesoContenedor.setText(localRegistro.optString("PesoContenedor").trim());
                                TextView txtFechaEntDocumento = (TextView) page.findViewById(R.id.txtFechaEntDocumento);
                                txtFechaEntDocumento.setText(localRegistro.optString("FechaEntregaDocumentos").trim());
                                TextView txtMotonave = (TextView) page.findViewById(R.id.txtMotonave);
                                txtMotonave.setText(localRegistro.optString("MotoNave").trim());
                                TextView txtNumComodato = (TextView) page.findViewById(R.id.txtNumComodato);
                                txtNumComodato.setText(localRegistro.optString("Comodato").trim());
                                TextView txtDTA = (TextView) page.findViewById(R.id.txtDTA);
                                txtDTA.setText(localRegistro.optString("NumeroDTA").trim());
                                TextView txtNaviera = (TextView) page.findViewById(R.id.txtNaviera);
                                txtNaviera.setText(localRegistro.optString("Naviera").trim());
                                TextView txtNumeroBL = (TextView) page.findViewById(R.id.txtNumeroBL);
                                txtNumeroBL.setText(localRegistro.optString("NumeroBL").trim());
                                TextView txtPrecintos = (TextView) page.findViewById(R.id.txtPrecintos);
                                txtPrecintos.setText(localRegistro.optString("SellosPrecintos").trim());
                                TextView txtNumImportacion = (TextView) page.findViewById(R.id.txtNumImportacion);
                                txtNumImportacion.setText(localRegistro.optString("NumeroImportacion").trim());
                        }
                        else {
                            // The export layout repeats the trip header from datosRegistro, then
                            // adds the container's number, type, size, goods and weights.
                            TextView txtPlaca = (TextView)page.findViewById(R.id.txtPlaca);
                            txtPlaca.setText(datosRegistro.optString("Placa"));
                            TextView txtTrailer = (TextView)page.findViewById(R.id.txtTrailer);
                            txtTrailer.setText(datosRegistro.optString("PlacaTrailer"));
                            TextView txtNumRemesa = (TextView) page.findViewById(R.id.txtNumRemesa);
                            txtNumRemesa.setText(datosRegistro.optString("NumeroRemesa"));
                            TextView txtDocCte = (TextView) page.findViewById(R.id.txtDocCte);
                            txtDocCte.setText(datosRegistro.optString("DocumentoCliente"));
                            TextView txtNumContenedor = (TextView) page.findViewById(R.id.txtNumContenedor);
                            txtNumContenedor.setText(localRegistro.optString("NumeroContenedor").trim());
                            TextView txtTipoContenedor = (TextView) page.findViewById(R.id.txtTipoContenedor);
                            txtTipoContenedor.setText(localRegistro.optString("TipoContenedor").trim());
                            TextView txtTamano = (TextView) page.findViewById(R.id.txtTamano);
                            txtTamano.setText(localRegistro.optString("TamanoContenedor").trim());

                            TextView txtMercancia = (TextView) page.findViewById(R.id.txtMercancia);
                            txtMercancia.setText(localRegistro.optString("Mercancia").trim());

                            TextView txtPesoMercancia = (TextView) page.findViewById(R.id.txtPesoMercancia);
                            txtPesoMercancia.setText(datosRegistro.optString("Peso").trim());
                            TextView txtPesoContenedor = (TextView) page.findViewById(R.id.txtPesoContenedor);
                            txtPesoContenedor.setText(localRegistro.optString("PesoContenedor").trim());
                        }

                    } catch (Exception e) { e.printStackTrace(); }
                    break;

            }
            // Index 0 places the page first among the pager's children. The page must be attached
            // before asignarDatos runs, because that method finds views through the activity.
            collection.addView(page, 0);
            // asignarDatos has cases only for positions 0 to 2, so this call fills just the fixed
            // pages.
            if (position >= 0) asignarDatos(page,position);

            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity holds because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is dropped when the pager discards the page. instantiateItem rebuilds it
            // from the stored JSON if the user swipes back.
            container.removeView( (View) object);
        }
    }
}
