package com.ralravio.sysmobile3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.global.Utiles;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Login extends AppCompatActivity 
{
    private EditText txtNitGenerador;
    private EditText txtUsuario;
    private EditText txtClave;
    private Spinner  cmbTransp;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
         //Inicializado todas la variables globales, esto siempre es necesario sobre todo cuando se reinicie la app
         Utiles.Conexion = "";
         Utiles.indicadorBanner = true;
         Utiles.logoCliente = null;
         Utiles.logoGenerador = null;
         Utiles.indicadorBanner = true;
         Utiles.tiempo = -10;
         Utiles.nitTransportador = ""; 
         Utiles.nitGenerador = "";
         
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        
        ///Va a cargar todos los datos de los controles del xml (interaz)
        cmbTransp   = (Spinner) findViewById(R.id.cmbTransportadora);
        txtNitGenerador = (EditText) findViewById(R.id.txtNitGenerador);        
        txtUsuario = (EditText) findViewById(R.id.txtUsuario);
        txtClave = (EditText) findViewById(R.id.txtClave);
        
        ///Se va a llenar el comobo con la lista de las transportadoras
        if (cmbTransp.getAdapter() == null)
        {
            cmbTransp.setAdapter(new ArrayAdapter(getBaseContext(), R.layout.textvista,Utiles.lgTransportadoras));
            ((ArrayAdapter) cmbTransp.getAdapter()).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }        
        //Esto es un evento para identificar cuando cambia algo en el spinner (combo)
        cmbTransp.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int pos, long id)
            {}
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {}
        });
          
        //Vamos a ingresar a la informacion de configuracion de la aplicacion (Shared)
        SharedPreferences pref = getSharedPreferences("ConfigSysMobile", MODE_PRIVATE); 
        
        ///Vamos indicar en pantalla y controles los campos para loguearse
        if (!pref.getString("NitGenerador", "").equals(""))
        {
            txtNitGenerador.setText(pref.getString("NitGenerador", ""));
            txtNitGenerador.setEnabled(false);
        }
        else
            txtNitGenerador.setEnabled(true);
        
        // Determina cual entry tiene el foco
        if (txtNitGenerador.getText().length() == 0)
            txtNitGenerador.requestFocus();
        else
        {
            if (txtUsuario.getText().length() == 0)
                txtUsuario.requestFocus();
            else
            {
                if (txtClave.getText().length() == 0)
                    txtClave.requestFocus();
            }
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) 
         {
            //Inicializado todas la variables globales, esto siempre es necesario sobre todo cuando se reinicie la app
             Utiles.Conexion = "";
             Utiles.indicadorBanner = true;
             Utiles.logoCliente = null;
             Utiles.logoGenerador = null;
             Utiles.indicadorBanner = true;
             Utiles.tiempo = -10;
             Utiles.nitTransportador = ""; 
             Utiles.nitGenerador = "";
             
            // Resetea las variables
            SharedPreferences pref = getSharedPreferences("ConfigSysMobile", MODE_PRIVATE);
            pref.edit().clear().commit();
            txtNitGenerador.setEnabled(true);
            txtNitGenerador.setText("");
            txtUsuario.setText("");
            txtClave.setText("");
            txtNitGenerador.requestFocus();
        }
        else
        {
             if (id == R.id.action_about) 
             {
                 Intent i = new Intent(getApplicationContext(), About.class);
                 startActivity(i);
             }            
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPostResume() 
    {
        super.onPostResume();
        // Determina cual entry tiene el foco
        if (txtNitGenerador.getText().length() == 0)
            txtNitGenerador.requestFocus();
        else
        {
            if (txtUsuario.getText().length() == 0)
                txtUsuario.requestFocus();
            else
            {
                if (txtClave.getText().length() == 0)
                    txtClave.requestFocus();
            }
        }
    }
    
    @Override
    protected void onRestart() 
    {
        super.onRestart();
        //Inicializado todas la variables globales, esto siempre es necesario sobre todo cuando se reinicie la app
         Utiles.Conexion = "";
         Utiles.indicadorBanner = true;
         Utiles.logoCliente = null;
         Utiles.logoGenerador = null;
         Utiles.indicadorBanner = true;
         Utiles.tiempo = -10;
         Utiles.nitTransportador = ""; 
         Utiles.nitGenerador = "";
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////////////
    //FUNCIONES POR EVENTO LANZADO EN EL DISEÑO DE LA PANTALLA
    //////////////////////////////////////////////////////////////////////////////////////////////////
    //Se asigna en el diseño de la interfaz; borra la configuracion guardada para poder cambiar el nit
    public final void cambiarNit(View view)
    {
         //Inicializado todas la variables globales, esto siempre es necesario sobre todo cuando se reinicie la app
         Utiles.Conexion = "";
         Utiles.indicadorBanner = true;
         Utiles.logoCliente = null;
         Utiles.logoGenerador = null;
         Utiles.indicadorBanner = true;
         Utiles.tiempo = -10;
         Utiles.nitTransportador = ""; 
         Utiles.nitGenerador = "";
         
        // Resetea las variables
        SharedPreferences pref = getSharedPreferences("ConfigSysMobile", MODE_PRIVATE);
        pref.edit().clear().commit();
        txtNitGenerador.setEnabled(true);
        txtNitGenerador.setText("");
        txtUsuario.setText("");
        txtClave.setText("");
        txtNitGenerador.requestFocus();
    }
    
    //Se asigna al evento del boton lanzar entidad cuando selecciona iniciar sesion 
    public final void lanzar(View view)
    {
        //Se va a validar si se dejaron todos los campos en blanco, y te va a poner un borde rojo para indicar
        //que son los campos que se deben llenar
        if (txtNitGenerador.getText().length() == 0 || txtUsuario.getText().length() == 0 || txtClave.getText().length() == 0)
        {
            // Marca con borde de error los controles sin datos
            if (txtNitGenerador.getText().length() == 0)
                txtNitGenerador.setBackgroundResource(R.drawable.edittext_style_error);
            else
                txtNitGenerador.setBackgroundResource(R.drawable.edittext_style);
                
            if (txtUsuario.getText().length() == 0)
                txtUsuario.setBackgroundResource(R.drawable.edittext_style_error);
            else
                txtUsuario.setBackgroundResource(R.drawable.edittext_style); 
                
            if (txtClave.getText().length() == 0)
                txtClave.setBackgroundResource(R.drawable.edittext_style_error);
            else
                txtClave.setBackgroundResource(R.drawable.edittext_style); 

	            // Determina cual entry tiene el foco
            if (txtNitGenerador.getText().length() == 0)
                txtNitGenerador.requestFocus();
            else
            {
                if (txtUsuario.getText().length() == 0)
                    txtUsuario.requestFocus();
                else
                {
                    if (txtClave.getText().length() == 0)
                        txtClave.requestFocus();
                }
            }
            Utiles.Alert(this, "Por favor ingrese los campos obligatorios (*) faltantes");
        }
        else 
        {
             //Verifica que tenga internet
            if (!Utiles.isOnline(this))
                Utiles.Alert(this, getString(R.string.error_conexion));
            else
                // Se hace la consulta de autenticar Usuario
                new Autenticacion().execute();
        }
    }   

    //////////////////////////////////////////////////////////////////////////////////////////////////
    
    //////////////////////////////////////////////////////////////////////////////////////////////////
    //Vamos a crear la clase general para ejecutar la consulta informacion por el hilo de ejecucion de android
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private static String valorNit(String texto)
    {
        String nit = texto.trim();
        return nit.matches("\\d+") ? nit : JSONObject.quote(texto);
    }

    private class Autenticacion extends AsyncTask<Void, Void, Void> 
    {
        private String msgError = "";
        private int diaOfYear = 0;
        private ProgressDialog  dialog = null;

        @Override
        protected synchronized void onPreExecute() 
        {
            //aqui se muestra un cuadro para indicar la carga de la consulta
            dialog = Utiles.showLoader(Login.this, "Autenticando", "");
        }

        @Override
        protected Void doInBackground(Void... param) 
        {
            try 
            {
                String data;
                List<NameValuePair> pDatos = new ArrayList<NameValuePair>();    

                pDatos.add(new BasicNameValuePair("proceso", "login"));
                SharedPreferences pref = getSharedPreferences("ConfigSysMobile", MODE_PRIVATE);

                //Realiza el armado de la consulta
                String strSQL = String.format("{\"NitTrasportador\":%s,\"NitGenerador\":%s,\"Usuario\":%s,\"Clave\":%s,\"LoginFallidos\":%s}",
                        Utiles.lgTransportadoras.get(cmbTransp.getSelectedItemPosition()).getNit(),
                        valorNit(txtNitGenerador.getText().toString()),
                        JSONObject.quote(txtUsuario.getText().toString()),
                        JSONObject.quote(txtClave.getText().toString()),
                        pref.getInt("LoginFallidos", 0) + 1);

                pDatos.add(new BasicNameValuePair("consulta",  strSQL));

                data = Utiles.post(pDatos);
                if (data.indexOf("[") < 0)
                {
                    String[] aError = data.split("-");

                    switch (aError[0])
                    {
                        case "no_generador":
                            msgError = "El cliente no se encuentra registrado";
                            break;
                        case "inactiva_trasportadora":
                            msgError = "La empresa de transporte esta inactiva, por favor contactenos";
                            break;
                        case "inactiva_generador":
                            msgError = "El usuario esta inactivo";
                            break;
                        case "no_conexion_generador":
                            msgError = "Imposible conectarse con la empresa de transporte";
                            break;
                        case "no_usuario":
                            diaOfYear = Integer.parseInt(aError[1]);
                            msgError = "no_usuario_intentos";
                            break;
                        default:
                            msgError = getString(R.string.conexion_error);
                            break;
                   }
                }
                else
                {
                    JSONArray jsonFilas = new JSONArray(data);
                    if (jsonFilas.length() <= 0)
                        msgError = "El Usuario y/o Clave no existen";
                    else 
                    {
                        //Vamos configurar en la clase utiles la cadena de conexion al hacer el login
                        Utiles.nitTransportador = Utiles.lgTransportadoras.get(cmbTransp.getSelectedItemPosition()).getNit().trim();
                        Utiles.nitGenerador = txtNitGenerador.getText().toString().trim();
                        Utiles.Conexion = jsonFilas.getJSONObject(0).getString("CadenaConexion");
                    }
                }
               } 
               catch (Exception ex) 
               {
                msgError = getString(R.string.conexion_error);
               }
            return null;
        }

        @Override
        protected synchronized void onPostExecute(Void result) 
        {
             //Vamos a recordar en el archivo local del celular que se ingreso al aplicativo correctamente 
            SharedPreferences pref = getSharedPreferences("ConfigSysMobile", MODE_PRIVATE); 
            SharedPreferences.Editor prefeditor = pref.edit();

            if (msgError != "") 
            {
                // Se incrementa el numero de intentos de acceso
                if (msgError.equals("no_usuario_intentos"))
                {            
                    // Determina si la fecha en la Preferencias corresponde a la actual
                    if (pref.getInt("FechaFallido", 0) != diaOfYear)
                    {
                        prefeditor.putInt("LoginFallidos", 0);
                        prefeditor.commit();
                    }
                    prefeditor.putInt("LoginFallidos", pref.getInt("LoginFallidos", 0) + 1);
                    prefeditor.putInt("FechaFallido", diaOfYear);
                    prefeditor.commit();
                    msgError = getString(R.string.usuario_error) + ", le quedan " + (4 - pref.getInt("LoginFallidos", 0)) + " intentos";
                }
                Utiles.Alert(Login.this, msgError);
            }
            else
            {
                // Se recuerdan los nit para posteriores accesos
                prefeditor.putString("NitTransportadora", Utiles.lgTransportadoras.get(cmbTransp.getSelectedItemPosition()).getNit());
                prefeditor.putString("NitGenerador", txtNitGenerador.getText().toString());
                prefeditor.putInt("LoginFallidos", 0);
                prefeditor.putInt("FechaFallido", 0);
                prefeditor.commit();
                if (!pref.getString("NitGenerador", "").equals(""))
                {
                    txtNitGenerador.setText(pref.getString("NitGenerador", ""));
                    txtNitGenerador.setEnabled(false);
                }
                else
                    txtNitGenerador.setEnabled(true);

                //Abre el formulario main
                Intent i = new Intent(getApplicationContext(), main.class);
                i.putExtra("JSON", true);
                startActivity(i);
             }
            dialog.dismiss();
        }
    }//Fin de la clase autenticacion
}//FIN DE LA CLASE LOGIN
