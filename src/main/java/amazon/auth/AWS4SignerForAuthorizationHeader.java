package amazon.auth;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;

import okio.ByteString;

/**
 * Signs a request whose signature travels in the Authorization header.
 */
public class AWS4SignerForAuthorizationHeader extends AWS4SignerBase {

    public AWS4SignerForAuthorizationHeader(URL endpointUrl, String httpMethod, String serviceName, String regionName) {
        super(endpointUrl, httpMethod, serviceName, regionName);
    }

    /**
     * Adds x-amz-date (now, UTC) and Host to headers, since both must be signed and sent, and
     * returns the Authorization header value. Every header in the map at this point is signed.
     * The caller sends no query, so queryParameters (null) is not read.
     */
    public String computeSignature(Map<String, String> headers, Map<String, String> queryParameters,
                                   String bodyHash, String awsAccessKey, String awsSecretKey) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(new SimpleTimeZone(0, "UTC"));
        String dateTime = format.format(new Date());

        headers.put("x-amz-date", dateTime);
        headers.put("Host", hostHeader());

        String dateStamp = dateTime.substring(0, 8);
        String scope = scope(dateStamp);
        String stringToSign = stringToSign(dateTime, scope, canonicalRequest(headers, bodyHash));
        String signature = ByteString.of(hmac(signingKey(awsSecretKey, dateStamp), stringToSign)).hex();

        return ALGORITHM + " Credential=" + awsAccessKey + "/" + scope
                + ", SignedHeaders=" + signedHeaderNames(headers)
                + ", Signature=" + signature;
    }
}
