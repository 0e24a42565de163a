/*
 * Uploads a byte array to an S3 bucket as a publicly readable JPEG object and yields the object's
 * URL through an RxJava Observable. upload schedules uploadPhoto on the io scheduler. uploadPhoto
 * picks a random key, calls putS3File and, once that returns, builds the object URL. putS3File
 * hashes the body, fills the request headers, signs them with AWS Signature Version 4 and sends a
 * PUT through HttpUtils, turning a bad status into an exception. Both URL builds read the shared
 * public endpoint field, so it must be set before any upload starts.
 */
package amazon;

import amazon.auth.AWS4SignerBase;
import amazon.auth.AWS4SignerForAuthorizationHeader;
import amazon.util.HttpUtils;

import com.brivivel.android.app.model.exceptions.ExplainedException;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okio.ByteString;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.util.async.Async;

public class AmazonS3Tool {

    private static final String bucketName = "kitapps.photo";

    /**
     * Base URL objects are put under as <endpoint>/<bucket>/<key>. The application sets it once
     * at start from the s3_endpoint string resource.
     */
    public static String endpoint = "https://s3.amazonaws.com";

    /**
     * Async.start begins the work at once on the io scheduler rather than on subscription, and the
     * observable delivers its single URL or error.
     */
    public static Observable<URL> upload(byte[] bytes, OkHttpClient client) {
        return Async.start(
            () -> uploadPhoto(bytes, client),
            Schedulers.io()
        );
    }

    private static URL uploadPhoto(byte[] photo, OkHttpClient client) {

        // Using a random UUID as the object key keeps one upload from overwriting another.
        final String filename = UUID.randomUUID().toString();
        URL url = null;
        try {
            putS3File(filename, photo, client);
            // The URL follows the same endpoint/bucket/key layout as the PUT target in putS3File,
            // so it names the object just written.
            url = new URL(String.format("%s/%s/%s", endpoint, bucketName, filename));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return url;
    }

    private static void putS3File(String fileName, byte[] photo, OkHttpClient client) throws IOException {
        final String key = "YOUR_AWS_ACCESS_KEY_ID";
        final String secret = "YOUR_AWS_SECRET_ACCESS_KEY";
        final String regionName = "us-east-1";

        URL url;

        try {
            url = new URL(endpoint + "/" + bucketName + "/" + fileName);
        } catch (MalformedURLException e) {
            throw new RuntimeException("Unable to parse service endpoint: " + e.getMessage());
        }

        // The hex digest goes into the x-amz-content-sha256 header and into the signer as the
        // payload hash, so both describe the same bytes.
        byte[] contentHash = AWS4SignerBase.hash(photo);
        String contentHashString = ByteString.of(contentHash).hex();

        Map<String,String> headers = new HashMap<>();
        headers.put("x-amz-content-sha256", contentHashString);
        headers.put("content-length", photo.length + "");
        headers.put("x-amz-storage-class", "REDUCED_REDUNDANCY");
        headers.put("x-amz-acl", "public-read");
        headers.put("Content-Type", "image/jpeg");

        /* Create the AWS Signature Version 4 signature using API key, API secret key,
        endpoint, service name ("s3"), and region name. */

        AWS4SignerForAuthorizationHeader signer = new AWS4SignerForAuthorizationHeader(url, "PUT", "s3", regionName);
        String authorization = signer.computeSignature(headers,
                null, // no query parameters
                contentHashString,
                key, secret);

        // Authorization is added only after signing because it carries the signature computed from
        // the headers above.
        headers.put("Authorization", authorization);

        /* Issue the HTTP PUT request with the data to be uploaded */

        HttpUtils.ResponseStatus status =
                HttpUtils.invokeHttpRequest(url, "PUT", headers, photo, client);

        // INVALID_TIME means S3 rejected the request for clock skew, so the message points the
        // user at the device date.
        if (status == HttpUtils.ResponseStatus.INVALID_TIME) {
            throw new ExplainedException("Due to incorrect date photo can't be saved.");
        }

        if (status == HttpUtils.ResponseStatus.FAIL) {
            throw new IllegalStateException("Image uploading failed, http response is unsuccessful");
        }
    }

}
