/*
 * Sends OkHttp requests asynchronously and turns each outcome into a ResponseListener callback
 * that carries the caller's tag. A new client with a 30-second read timeout is built for each
 * call. Any HTTP reply, whatever its status code, reaches onSuccess as raw body text, so callers
 * must spot error pages themselves. fetchJudgement builds the judgement-details URL and uses the
 * same path.
 */
package app.judgement.request;

import app.callback.ResponseListener;

import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class JudgementFetcher {

    /**
     * The callbacks run on an OkHttp thread; an exception while building or enqueuing is reported
     * through onFailure on the caller's thread.
     */
    public void execute(Request request, final ResponseListener listener, final String tag) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(30 * 1000, TimeUnit.MILLISECONDS);
            OkHttpClient client = builder.build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure with no message is reported as a socket timeout.
                    if (e.getMessage() == null) {
                        listener.onFailure("Socket time out exception.", tag);
                    } else {
                        listener.onFailure(e.getMessage(), tag);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read fully as a string and passed on without checking the status
                    // code.
                    listener.onSuccess(response.body().string(), tag);
                }
            });
        } catch (Exception e) {
            listener.onFailure(e.getMessage(), tag);
        }
    }

    /**
     * The URL is base + id + "&idUser=" + userId, so id 55 and user 7 end in "55&idUser=7"; the
     * reply carries the "judgementDetails" tag.
     */
    public void fetchJudgement (String judgementId, ResponseListener listener)
    {
        Request.Builder builder = new Request.Builder();
        builder.url(ApiUrls.judgementDetailsUrl + judgementId + "&idUser=" + AppInfoStore.getInstance().getUserId());
        builder.get();

        Request request = builder.build();
        execute(request, listener, "judgementDetails");
    }
}
