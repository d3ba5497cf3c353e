/*
 * Carries two optional hooks in the player configuration, one for outgoing HTTP requests and one
 * for responses. Both start as null and change only through their setters.
 */
package com.bitmovin.player.config.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.Configuration;

public class NetworkConfiguration extends Configuration {
    private PreprocessHttpRequestCallback preprocessHttpRequestCallback = null;
    private PreprocessHttpResponseCallback preprocessHttpResponseCallback = null;

    public static final Parcelable.Creator<NetworkConfiguration> CREATOR = new Parcelable.Creator<NetworkConfiguration>() {
        @Override
        public NetworkConfiguration createFromParcel(Parcel in) {
            // The parcel is never read, so every instance created here has both callbacks null.
            return new NetworkConfiguration();
        }

        @Override
        public NetworkConfiguration[] newArray(int size) {
            return new NetworkConfiguration[size];
        }
    };

    /**
     * Implementing this interface allows to modify network requests.
     * @return the callback preprocessing http requests
     */
    public PreprocessHttpRequestCallback getPreprocessHttpRequestCallback() {
        return preprocessHttpRequestCallback;
    }


    /**
     * Implementing this interface allows to access network responses.
     * @return the callback preprocessing http responses
     */
    public PreprocessHttpResponseCallback getPreprocessHttpResponseCallback() {
        return preprocessHttpResponseCallback;
    }

    public void setPreprocessHttpRequestCallback(PreprocessHttpRequestCallback preprocessHttpRequestCallback) {
        this.preprocessHttpRequestCallback = preprocessHttpRequestCallback;
    }

    public void setPreprocessHttpResponseCallback(PreprocessHttpResponseCallback preprocessHttpResponseCallback) {
        this.preprocessHttpResponseCallback = preprocessHttpResponseCallback;
    }

    /**
     * Writes nothing, which matches the creator above: a parcel round trip keeps neither callback.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
