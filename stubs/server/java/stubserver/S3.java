/*
 * Stand-in for Amazon S3's path-style object PUT and GET (part of StubServer). A PUT is stored only
 * when its AWS Signature V4 Authorization header matches the one recomputed here from the request
 * with the stand-in's copy of AmazonS3Tool's key; a GET returns the stored bytes.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Reply;

class S3 {

    static final String ACCESS_KEY = "YOUR_AWS_ACCESS_KEY_ID";
    static final String SECRET_KEY = "YOUR_AWS_SECRET_ACCESS_KEY";

    private static final Pattern AUTH = Pattern.compile(
            "AWS4-HMAC-SHA256 Credential=([^/]+)/(\\d{8})/([^/]+)/s3/aws4_request, ?SignedHeaders=([^,]+), ?Signature=([0-9a-f]+)");

    /** A stored object. */
    static class S3Object {
        final byte[] bytes;
        final String type;

        S3Object(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    static Reply handle(HttpExchange ex, Store store) throws Exception {
        String path = ex.getRequestURI().getPath();
        String key = path.substring("/s3/".length());
        if ("GET".equals(ex.getRequestMethod())) {
            // Any GET gets the stored bytes with no signature or ACL check, unlike S3, which
            // answers 403 to an unsigned read of a private object.
            S3Object o = store.s3Objects.get(key);
            return o == null ? error(404, "NoSuchKey", "The specified key does not exist.") : new Reply(200, o.type, o.bytes);
        }
        // HEAD and DELETE get 405 here, as does every method but GET and PUT, whereas S3 serves
        // HEAD and DELETE on objects.
        if (!"PUT".equals(ex.getRequestMethod())) return error(405, "MethodNotAllowed", ex.getRequestMethod());
        if (key.indexOf('/') <= 0) return error(400, "InvalidURI", "expected /s3/<bucket>/<key>");

        byte[] body = StubServer.readBody(ex);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Matcher m = auth == null ? null : AUTH.matcher(auth);
        if (m == null || !m.matches()) return error(403, "AccessDenied", "Missing or malformed AWS4 Authorization header");
        if (!ACCESS_KEY.equals(m.group(1))) return error(403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");

        String amzDate = ex.getRequestHeaders().getFirst("x-amz-date");
        String payloadHash = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
        if (amzDate == null || payloadHash == null) return error(400, "InvalidRequest", "x-amz-date and x-amz-content-sha256 are required");
        SimpleDateFormat iso = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = iso.parse(amzDate);
        if (Math.abs(date.getTime() - System.currentTimeMillis()) > 15 * Store.MINUTE) {
            return error(403, "RequestTimeTooSkewed", "The difference between the request time and the current time is too large.");
        }
        // A payload hash of UNSIGNED-PAYLOAD or a streaming marker fails this check, unlike S3,
        // which accepts those values in place of the body's SHA-256.
        if (!payloadHash.equals(hex(sha256(body)))) {
            return error(400, "XAmzContentSHA256Mismatch", "The provided 'x-amz-content-sha256' header does not match what was computed.");
        }

        // The canonical request: method, path, query, the signed headers, the payload hash.
        StringBuilder headers = new StringBuilder();
        for (String name : m.group(4).split(";")) {
            List<String> values = ex.getRequestHeaders().get(name);
            if (values == null) return error(403, "SignatureDoesNotMatch", "signed header " + name + " is missing");
            headers.append(name).append(':').append(String.join(",", values).trim().replaceAll("\\s+", " ")).append('\n');
        }
        String canonical = "PUT\n"
                + URLEncoder.encode(path, "UTF-8").replace("%2F", "/") + "\n"
                + canonicalQuery(ex.getRequestURI().getRawQuery()) + "\n"
                + headers + "\n"
                + m.group(4) + "\n"
                + payloadHash;
        // The scope's region and date are taken as sent, unlike S3, which rejects a region other
        // than the bucket's or a date other than the x-amz-date day.
        String scope = m.group(2) + "/" + m.group(3) + "/s3/aws4_request";
        String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n" + hex(sha256(canonical.getBytes(StandardCharsets.UTF_8)));
        byte[] k = hmac(("AWS4" + SECRET_KEY).getBytes(StandardCharsets.UTF_8), m.group(2));
        k = hmac(hmac(hmac(k, m.group(3)), "s3"), "aws4_request");
        if (!hex(hmac(k, toSign)).equals(m.group(5))) {
            return error(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        }

        String type = ex.getRequestHeaders().getFirst("Content-Type");
        store.s3Objects.put(key, new S3Object(body, type == null ? "binary/octet-stream" : type));
        ex.getResponseHeaders().set("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(body)) + "\"");
        return new Reply(200, null, null);
    }

    private static String canonicalQuery(String raw) {
        if (raw == null) return "";
        Map<String, String> sorted = new TreeMap<>(StubServer.form(raw));
        StringBuilder sb = new StringBuilder();
        sorted.forEach((k, v) -> sb.append(sb.length() > 0 ? "&" : "").append(enc(k)).append('=').append(enc(v)));
        return sb.toString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply error(int status, String code, String message) {
        return new Reply(status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code
                + "</Code><Message>" + message + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
    }

    static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
