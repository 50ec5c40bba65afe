/*
 * Stand-in for the app's content server (the real one can't be had): serves a folder of sample
 * content on 127.0.0.1 and builds the catalogue that DownloadService reads from what the folder
 * holds.
 *
 * Folder layout (file names are what the catalogue lists):
 *   Directories/<category>/<image>   Directories: one entry per category, a Theme item per image
 *   Shimmer/<image>                  Shimmer: DirName = image name without extension
 *   Backgrounds/, Textures/, Patterns/, Gradiants/<image>
 *   Stickers/<pack>/favicon.png, promo.jpg and the pack's images; <pack>/<pack>.zip is made on
 *                                    request from favicon.png and the images
 *   ABCs/<category>/<image>          ABCs: one entry per category, Images lists its files
 *   Overlay/<overlay>/favicon.png and images
 *
 * Run: java -cp target/test-classes com.pridatia.photomaker.server.ContentServer [folder] [port]
 */
package com.pridatia.photomaker.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
    public static final String CATALOGUE = "catalogue.json";
    private final HttpServer server;
    private final File root;

    private ContentServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves root on 127.0.0.1:port (0 picks a free port). */
    public static ContentServer start(File root, int port) throws IOException {
        return new ContentServer(root, port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base address the app's settings point at. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").substring(1);
        byte[] body = null;
        String type = "application/octet-stream";
        if (path.equals(CATALOGUE)) {
            body = catalogue().getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else if (path.startsWith("Stickers/") && path.endsWith(".zip")) {
            File pack = new File(root, path).getParentFile();
            if (pack.isDirectory()) {
                body = zip(pack);
            }
        } else {
            File file = new File(root, path);
            if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The catalogue in the shape DownloadService parses, built from the folder as it is now. */
    public String catalogue() {
        StringBuilder json = new StringBuilder("{");
        json.append("\"Directories\":[");
        String[] categories = names(new File(root, "Directories"), true);
        for (int i = 0; i < categories.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"Directories\":").append(quote(categories[i])).append(",\"Theme\":[");
            String[] images = names(new File(root, "Directories/" + categories[i]), false);
            for (int j = 0; j < images.length; j++) {
                json.append(j > 0 ? "," : "").append("{\"DirName\":").append(quote(stem(images[j])))
                        .append(",\"Smallpreview\":").append(quote(images[j])).append("}");
            }
            json.append("]}");
        }
        json.append("],\"Shimmer\":[");
        String[] shimmer = names(new File(root, "Shimmer"), false);
        for (int i = 0; i < shimmer.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"DirName\":").append(quote(stem(shimmer[i])))
                    .append(",\"ZipName\":").append(quote(stem(shimmer[i]) + ".zip"))
                    .append(",\"Smallpreview\":").append(quote(shimmer[i])).append("}");
        }
        json.append("]");
        String[][] backgrounds = {{"Backgrounds", "Background"}, {"Textures", "Texture"}, {"Patterns", "Pattern"},
                {"Gradiants", "Gradiant"}};
        for (String[] category : backgrounds) {
            json.append(",\"").append(category[0]).append("\":[");
            String[] images = names(new File(root, category[0]), false);
            for (int i = 0; i < images.length; i++) {
                json.append(i > 0 ? "," : "").append("{\"").append(category[1]).append("\":").append(quote(images[i])).append("}");
            }
            json.append("]");
        }
        json.append(",\"Sticker\":").append(groups("Stickers", "Sticker"));
        json.append(",\"ABCs\":").append(groups("ABCs", "ABCs"));
        json.append(",\"Overlay\":").append(groups("Overlay", "Overlay"));
        return json.append("}").toString();
    }

    /** [{key: folder, "Images": [its files but favicon and promo]}] for each folder in dir. */
    private String groups(String dir, String key) {
        StringBuilder json = new StringBuilder("[");
        String[] folders = names(new File(root, dir), true);
        for (int i = 0; i < folders.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"").append(key).append("\":").append(quote(folders[i]))
                    .append(",\"Favicon\":\"favicon.png\",\"Images\":[");
            String[] images = images(new File(root, dir + "/" + folders[i]));
            for (int j = 0; j < images.length; j++) {
                json.append(j > 0 ? "," : "").append(quote(images[j]));
            }
            json.append("]}");
        }
        return json.append("]").toString();
    }

    private static String[] images(File folder) {
        return Arrays.stream(names(folder, false))
                .filter(name -> !name.startsWith("favicon") && !name.startsWith("promo") && !name.endsWith(".zip"))
                .toArray(String[]::new);
    }

    /** A pack's zip: favicon.png and its images, at the top level. */
    private static byte[] zip(File pack) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String[] images = images(pack);
            String[] entries = Arrays.copyOf(images, images.length + 1);
            entries[images.length] = "favicon.png";
            for (String name : entries) {
                File file = new File(pack, name);
                if (file.isFile()) {
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    private static String[] names(File dir, boolean folders) {
        File[] files = dir.listFiles(file -> file.isDirectory() == folders);
        if (files == null) {
            return new String[0];
        }
        return Arrays.stream(files).map(File::getName).sorted().toArray(String[]::new);
    }

    private static String stem(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/content");
        ContentServer server = start(folder, args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("content server: " + server.getUrl() + " serving " + folder.getAbsolutePath());
    }
}
