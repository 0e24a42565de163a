package io.keen.client.android;

/*
 * Stand-in for Keen IO's upload callback (the Keen Android client is not served): KeenClient.upload
 * calls it once the queue is emptied.
 */
public interface UploadFinishedCallback {
    void callback();
}
