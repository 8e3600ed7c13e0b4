package host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Small working replacement for the conversion server that App names, which is not reachable
 * here. POST upload takes one multipart file and answers its token; the WebSocket takes a CONVERT
 * message with a token (a PDF, converted to an .xlsx with a row for each line of its text) or with
 * tokens (images, converted to a PDF with a page for each image, in the order given), answers
 * PENDING, START, then FINISH with the result's localUrl, name and size, or ERROR; GET on the
 * localUrl serves the result. start() points the app at it through App's system properties.
 */
public class ConversionServer {
    // kept, for logging drops the levels of loggers no one holds
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final Logger PDFBOX_LOG = Logger.getLogger("org.apache.pdfbox"); // font substitutes

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> results = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();
    private volatile long uploadDelay; // ms

    private static class Upload {
        final String name;
        final byte[] content;

        Upload(String name, byte[] content) {
            this.name = name;
            this.content = content;
        }
    }

    public static ConversionServer start() throws IOException {
        ConversionServer conversionServer = new ConversionServer();
        conversionServer.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return conversionServer.dispatch(request);
            }
        });
        SERVER_LOG.setLevel(Level.WARNING);
        PDFBOX_LOG.setLevel(Level.SEVERE);
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        conversionServer.server.start();
        HttpUrl url = conversionServer.server.url("/");
        System.setProperty("converter.uploadUrl", url.toString());
        System.setProperty("converter.wsUrl", "ws://" + url.host() + ":" + url.port() + "/");
        return conversionServer;
    }

    /**
     * Answers uploads only after the given time, as a slow network would.
     */
    public void delayUploads(long millis) {
        uploadDelay = millis;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(new ConvertListener());
        } else if ("POST".equals(request.getMethod()) && path.equals("/upload")) {
            return upload(request);
        } else if ("GET".equals(request.getMethod()) && path.startsWith("/files/")) {
            byte[] result = results.get(request.getRequestUrl().pathSegments().get(1));
            return result == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setBody(new Buffer().write(result));
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * Reads the one part of a multipart/form-data body: its file name and content.
     */
    private MockResponse upload(RecordedRequest request) {
        String contentType = String.valueOf(request.getHeader("Content-Type"));
        int boundaryAt = contentType.indexOf("boundary=");
        byte[] body = request.getBody().readByteArray();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int headersEnd = text.indexOf("\r\n\r\n");
        int nameAt = text.indexOf("filename=\"");
        if (boundaryAt < 0 || headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
            return new MockResponse().setResponseCode(400);
        }
        String boundary = "\r\n--" + contentType.substring(boundaryAt + "boundary=".length());
        int contentEnd = text.indexOf(boundary, headersEnd);
        String name = text.substring(nameAt + "filename=\"".length(), text.indexOf('"', nameAt + "filename=\"".length()));
        byte[] content = new byte[contentEnd - headersEnd - 4];
        System.arraycopy(body, headersEnd + 4, content, 0, content.length);

        String token = UUID.randomUUID().toString();
        uploads.put(token, new Upload(name, content));
        JsonObject payload = new JsonObject();
        payload.addProperty("token", token);
        JsonObject response = new JsonObject();
        response.addProperty("id", ids.incrementAndGet());
        response.addProperty("result", "Success");
        response.add("payload", payload);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(response.toString())
                .setHeadersDelay(uploadDelay, TimeUnit.MILLISECONDS);
    }

    private class ConvertListener extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject properties = new Gson().fromJson(text, JsonObject.class).getAsJsonObject("properties");
            boolean images = properties.has("tokens");
            List<Upload> sources = new ArrayList<>();
            if (images) {
                for (JsonElement token : properties.getAsJsonArray("tokens")) {
                    sources.add(uploads.get(token.getAsString()));
                }
            } else {
                sources.add(uploads.get(properties.get("token").getAsString()));
            }
            send(webSocket, "PENDING", null);
            send(webSocket, "START", null);
            try {
                if (sources.contains(null)) {
                    throw new IOException("Unknown token");
                }
                String name = baseName(sources.get(0).name) + (images ? ".pdf" : ".xlsx");
                byte[] result = images ? imagesToPdf(sources) : pdfToXlsx(sources.get(0));
                results.put(name, result);
                JsonObject payload = new JsonObject();
                payload.addProperty("localUrl", server.url("/") + "files/" + name);
                payload.addProperty("name", name);
                payload.addProperty("size", result.length);
                send(webSocket, "FINISH", payload);
            } catch (Exception e) {
                send(webSocket, "ERROR", null);
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        }
    }

    private static void send(WebSocket webSocket, String status, JsonObject payload) {
        JsonObject properties = new JsonObject();
        properties.addProperty("status", status);
        if (payload != null) {
            properties.add("payload", payload);
        }
        JsonObject message = new JsonObject();
        message.addProperty("group", "alto");
        message.addProperty("type", "CONVERT");
        message.add("properties", properties);
        webSocket.send(message.toString());
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * One row for each non-empty line of the PDF's text, in column A.
     */
    private static byte[] pdfToXlsx(Upload pdf) throws IOException {
        String text;
        try (PDDocument document = PDDocument.load(pdf.content)) {
            text = new PDFTextStripper().getText(document);
        }
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            XSSFSheet sheet = workbook.createSheet();
            int row = 0;
            for (String line : text.split("\\R")) {
                if (!line.trim().isEmpty()) {
                    sheet.createRow(row++).createCell(0).setCellValue(line);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            workbook.write(out);
            return out.toByteArray();
        }
    }

    /**
     * One page for each image, the size of the image.
     */
    private static byte[] imagesToPdf(List<Upload> images) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (Upload image : images) {
                PDImageXObject xObject = PDImageXObject.createFromByteArray(document, image.content, image.name);
                PDPage page = new PDPage(new PDRectangle(xObject.getWidth(), xObject.getHeight()));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.drawImage(xObject, 0, 0);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }
}
