/*
 * Sends a blocking HTTP request with OkHttp, classifies its outcome, and URL-encodes strings.
 * invokeHttpRequest copies the header map into OkHttp headers and sends the bytes as an image/jpeg
 * body. An unsuccessful response becomes INVALID_TIME when its body holds S3's time-skew message,
 * and FAIL otherwise.
 */
package amazon.util;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    public static enum ResponseStatus {OK, INVALID_TIME, FAIL}
    /**
     * Make an HTTP request with a blob as a request body.
     */
    public static ResponseStatus invokeHttpRequest(URL endpointUrl,
                                             String httpMethod,
                                             Map<String,String> headers,
                                             byte[] requestBody,
                                             OkHttpClient client) {

        Headers.Builder headersBuilder = new Headers.Builder();

        for (String key : headers.keySet()) {
           headersBuilder = headersBuilder.add(key, headers.get(key));
        }

        Request request = new Request.Builder()
                .url(endpointUrl)
                .method(httpMethod, RequestBody.create(MediaType.parse("image/jpeg"),requestBody))
                .headers(headersBuilder.build())
                .build();

        try {
            // execute blocks the calling thread, so it belongs off the main thread, as
            // AmazonS3Tool.upload arranges through the io scheduler.
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                String bodyContent = response.body().string();
                // S3 rejects requests whose signing time is too far from the server clock
                if (bodyContent.contains("The difference between the request time and the current time is too large"))
                    return ResponseStatus.INVALID_TIME;
                else
                    return ResponseStatus.FAIL;
            }
            // The success path closes the body to release the connection, while the failure path
            // consumes it with string().
            response.body().close();

        } catch (IOException e) {
            // Network errors are rethrown unchecked, so callers do not receive them as
            // IOExceptions.
            throw new RuntimeException(e);
        }
        return ResponseStatus.OK;
    }

    /**
     * URLEncoder uses form encoding. With keepPathSlash set, "a b/c" becomes "a+b%2Fc" and then
     * "a+b/c".
     */
    public static String urlEncode(String url, boolean keepPathSlash) {
        String encoded;
        try {
            encoded = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 encoding is not supported.", e);
        }
        if (keepPathSlash) {
            encoded = encoded.replace("%2F", "/");
        }
        return encoded;
    }
}
