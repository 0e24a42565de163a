package amazon.auth;

import amazon.util.HttpUtils;

import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okio.ByteString;

/**
 * Common parts of AWS Signature Version 4: the canonical request, the string to sign and the
 * HMAC-SHA256 signing key derived from the secret, the date, the region and the service.
 */
public abstract class AWS4SignerBase {

    protected static final String ALGORITHM = "AWS4-HMAC-SHA256";
    protected static final String TERMINATOR = "aws4_request";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected final URL endpointUrl;
    protected final String httpMethod;
    protected final String serviceName;
    protected final String regionName;

    public AWS4SignerBase(URL endpointUrl, String httpMethod, String serviceName, String regionName) {
        this.endpointUrl = endpointUrl;
        this.httpMethod = httpMethod;
        this.serviceName = serviceName;
        this.regionName = regionName;
    }

    /**
     * SHA-256 of the data, used both for the body hash and for the canonical request.
     */
    public static byte[] hash(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Unable to compute hash: " + e.getMessage(), e);
        }
    }

    protected static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(UTF8));
        } catch (Exception e) {
            throw new RuntimeException("Unable to calculate a request signature: " + e.getMessage(), e);
        }
    }

    /**
     * Host header value; a port is kept when the URL names one, since the receiver sees it too.
     */
    protected String hostHeader() {
        int port = endpointUrl.getPort();
        return port == -1 ? endpointUrl.getHost() : endpointUrl.getHost() + ":" + port;
    }

    /**
     * Header names lower-cased and sorted, so the signed list and the canonical block agree.
     */
    private static Map<String, String> sortedHeaders(Map<String, String> headers) {
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            sorted.put(header.getKey().toLowerCase(), header.getValue().trim().replaceAll(" +", " "));
        }
        return sorted;
    }

    protected static String signedHeaderNames(Map<String, String> headers) {
        StringBuilder names = new StringBuilder();
        for (String name : sortedHeaders(headers).keySet()) {
            if (names.length() > 0) {
                names.append(';');
            }
            names.append(name);
        }
        return names.toString();
    }

    /**
     * The query line is left empty: the one caller (an S3 PUT) sends no query parameters.
     */
    protected String canonicalRequest(Map<String, String> headers, String bodyHash) {
        String path = endpointUrl.getPath();
        StringBuilder request = new StringBuilder()
                .append(httpMethod).append('\n')
                .append(path.isEmpty() ? "/" : HttpUtils.urlEncode(path, true)).append('\n')
                .append('\n');

        for (Map.Entry<String, String> header : sortedHeaders(headers).entrySet()) {
            request.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        return request.append('\n')
                .append(signedHeaderNames(headers)).append('\n')
                .append(bodyHash)
                .toString();
    }

    protected String scope(String dateStamp) {
        return dateStamp + "/" + regionName + "/" + serviceName + "/" + TERMINATOR;
    }

    protected static String stringToSign(String dateTime, String scope, String canonicalRequest) {
        return ALGORITHM + "\n" + dateTime + "\n" + scope + "\n"
                + ByteString.of(hash(canonicalRequest.getBytes(UTF8))).hex();
    }

    /**
     * The secret never signs directly: it keys a chain of HMACs over date, region, service and
     * terminator, so a derived key is valid for one day, region and service only.
     */
    protected byte[] signingKey(String secretKey, String dateStamp) {
        byte[] key = hmac(("AWS4" + secretKey).getBytes(UTF8), dateStamp);
        key = hmac(key, regionName);
        key = hmac(key, serviceName);
        return hmac(key, TERMINATOR);
    }
}
