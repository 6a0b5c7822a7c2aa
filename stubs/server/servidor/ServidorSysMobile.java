// Stand-in for the transport company's server, which can't be had here: SysMobile2.php (processes
// login, getViajes and getWebService) and the image files under Empresas/. It answers from the data
// file datos.json and the images kept beside it, on loopback only.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServidorSysMobile implements HttpHandler {
    private static final String RAIZ = "/SYSMOBILE/";
    private final File base;
    private final JSONObject datos;

    private ServidorSysMobile(File base) throws IOException, JSONException {
        this.base = base;
        datos = new JSONObject(new String(Files.readAllBytes(new File(base, "datos.json").toPath()), StandardCharsets.UTF_8));
    }

    /** Starts the server on loopback; port 0 takes a free one. The app's address is http://127.0.0.1:port/SYSMOBILE/. */
    public static HttpServer iniciar(int puerto, File base) throws IOException, JSONException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
        http.createContext(RAIZ, new ServidorSysMobile(base));
        http.start();
        return http;
    }

    public static void main(String[] args) throws Exception {
        HttpServer http = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("-Dservidor=http://127.0.0.1:" + http.getAddress().getPort() + RAIZ);
    }

    @Override
    public void handle(HttpExchange intercambio) throws IOException {
        String ruta = intercambio.getRequestURI().getPath().substring(RAIZ.length());
        int estado = 200;
        byte[] cuerpo;
        if (intercambio.getRequestMethod().equals("POST") && ruta.equals("SysMobile2.php")) {
            String tipo = intercambio.getRequestHeaders().getFirst("Content-Type");
            String juego = tipo != null && tipo.contains("charset=") ? tipo.substring(tipo.indexOf("charset=") + 8) : "ISO-8859-1";
            cuerpo = procesar(leerFormulario(intercambio.getRequestBody(), juego)).getBytes(StandardCharsets.UTF_8);
            intercambio.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        } else {
            File archivo = new File(base, ruta);
            if (ruta.startsWith("Empresas/") && archivo.isFile()) {
                cuerpo = Files.readAllBytes(archivo.toPath());
                intercambio.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                estado = 404;
                cuerpo = "No existe".getBytes(StandardCharsets.UTF_8);
            }
        }
        intercambio.sendResponseHeaders(estado, cuerpo.length);
        intercambio.getResponseBody().write(cuerpo);
        intercambio.close();
    }

    private static Map<String, String> leerFormulario(InputStream entrada, String juego) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] bloque = new byte[4096];
        for (int n; (n = entrada.read(bloque)) > 0; )
            bytes.write(bloque, 0, n);
        Map<String, String> campos = new HashMap<>();
        for (String par : bytes.toString("ISO-8859-1").split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0)
                campos.put(URLDecoder.decode(par.substring(0, igual), juego), URLDecoder.decode(par.substring(igual + 1), juego));
        }
        return campos;
    }

    /** The reply to one post: a JSON text, or an error word as the app expects it. */
    synchronized String procesar(Map<String, String> campos) {
        try {
            JSONObject consulta = new JSONObject(campos.get("consulta"));
            String conexion = campos.get("conexion");
            switch (String.valueOf(campos.get("proceso"))) {
                case "login":
                    return login(consulta, conexion);
                case "getViajes":
                    return getViajes(consulta, conexion);
                case "getWebService":
                    return getWebService(consulta, conexion);
                default:
                    return "proceso_desconocido";
            }
        } catch (JSONException | IOException e) {
            return "error_consulta";
        }
    }

    /**
     * With NitTrasportador and NitGenerador, as Login sends them; with only Nit, the transportadora is
     * the one whose data set the conexion names.
     */
    private String login(JSONObject consulta, String conexion) throws JSONException, IOException {
        String nitGenerador = consulta.has("NitGenerador") ? consulta.getString("NitGenerador") : consulta.getString("Nit");
        JSONObject generador = buscar(datos.getJSONArray("generadores"), "Nit", nitGenerador);
        if (generador == null)
            return "no_generador";
        JSONObject transportadora = consulta.has("NitTrasportador")
                ? buscar(datos.getJSONArray("transportadoras"), "Nit", consulta.getString("NitTrasportador"))
                : buscar(datos.getJSONArray("transportadoras"), "CadenaConexion", conexion);
        if (transportadora != null && !transportadora.getBoolean("Activa"))
            return "inactiva_trasportadora";
        if (!generador.getBoolean("Activo"))
            return "inactiva_generador";
        if (transportadora == null || !contiene(transportadora.getJSONArray("Generadores"), nitGenerador))
            return "no_conexion_generador";
        JSONObject usuario = buscar(datos.getJSONArray("usuarios"), "Usuario", consulta.getString("Usuario"));
        if (usuario == null || !usuario.getString("NitGenerador").equals(nitGenerador)
                || !usuario.getString("Clave").equals(consulta.getString("Clave")))
            return "no_usuario-" + LocalDate.now().getDayOfYear();

        File logo = new File(base, "Empresas/" + transportadora.getString("Nit") + "/" + nitGenerador + ".png");
        JSONObject fila = new JSONObject();
        fila.put("CadenaConexion", transportadora.getString("CadenaConexion"));
        fila.put("LogoCliente", "data:image/png;base64,"
                + (logo.isFile() ? Base64.getEncoder().encodeToString(Files.readAllBytes(logo.toPath())) : ""));
        return new JSONArray().put(fila).toString();
    }

    /** IdViaje 0 lists every trip of the generador in the data set; another IdViaje only that trip. */
    private String getViajes(JSONObject consulta, String conexion) throws JSONException {
        JSONArray viajes = datos.getJSONObject("viajes").optJSONArray(String.valueOf(conexion));
        if (viajes == null)
            return "no_conexion";
        String idViaje = consulta.getString("IdViaje");
        JSONArray lista = new JSONArray();
        for (int i = 0; i < viajes.length(); i++) {
            JSONObject viaje = viajes.getJSONObject(i);
            if (viaje.getString("NitGenerador").equals(consulta.getString("NitGenerador"))
                    && (idViaje.equals("0") || viaje.getString("IdViaje").equals(idViaje))) {
                JSONObject fila = new JSONObject(viaje.toString());
                fila.remove("Novedades");
                fila.remove("Puestos");
                fila.remove("Contenedores");
                lista.put(fila);
            }
        }
        return lista.toString();
    }

    private String getWebService(JSONObject consulta, String conexion) throws JSONException {
        JSONArray viajes = datos.getJSONObject("viajes").optJSONArray(String.valueOf(conexion));
        JSONObject viaje = viajes == null ? null : buscar(viajes, "IdViaje", consulta.getString("IdViaje"));
        if (viaje == null)
            return "no_viaje";
        JSONObject respuesta = new JSONObject();
        respuesta.put("Novedades", viaje.getJSONArray("Novedades"));
        respuesta.put("Puestos", viaje.getJSONArray("Puestos"));
        respuesta.put("Contenedores", viaje.getJSONArray("Contenedores"));
        return respuesta.toString();
    }

    private static JSONObject buscar(JSONArray filas, String campo, String valor) throws JSONException {
        for (int i = 0; i < filas.length(); i++) {
            if (filas.getJSONObject(i).getString(campo).equals(valor))
                return filas.getJSONObject(i);
        }
        return null;
    }

    private static boolean contiene(JSONArray valores, String valor) throws JSONException {
        for (int i = 0; i < valores.length(); i++) {
            if (valores.getString(i).equals(valor))
                return true;
        }
        return false;
    }
}
