package app.judgement.request;

import app.callback.ResponseListener;

import com.fenmetro.spotlaw.utility.ApiUrls;
import com.fenmetro.spotlaw.utility.AppInfoStore;

import e.b0;
import e.e_2;
import e.f_2;
import e.w;
import e.z;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Runs one request asynchronously and reports the outcome to the listener, passing back the
 * caller's tag so a single listener can tell its requests apart.
 */
public class JudgementFetcher {

    public void execute(z request, final ResponseListener listener, final String tag) {
        try {
            w.b_2 builder = new w.b_2();
            // 30 * 1000 ms is 30 seconds.
            builder.b(30 * 1000, TimeUnit.MILLISECONDS);
            w client = builder.a();
            e_2 call = client.u(request);
            call.p(new f_2() {
                @Override
                public void b(e_2 call, IOException e) {
                    // An IOException with no message is reported as a socket timeout, so this path
                    // never passes a null message.
                    if (e.getMessage() == null) {
                        listener.onFailure("Socket time out exception.", tag);
                    } else {
                        listener.onFailure(e.getMessage(), tag);
                    }
                }

                @Override
                public void a(e_2 call, b0 response) {
                    listener.onSuccess(response.k().E(), tag);
                }
            });
        } catch (Exception e) {
            listener.onFailure(e.getMessage(), tag);
        }
    }

    public void fetchJudgement (String judgementId, ResponseListener listener)
    {
        z.a_2 builder = new z.a_2();
        // Only "&idUser=" is appended, so judgementDetailsUrl has to end inside an open query
        // string. For id "55" and user "7" the URL ends in "55&idUser=7".
        builder.g(ApiUrls.judgementDetailsUrl + judgementId + "&idUser=" + AppInfoStore.getInstance().getUserId());
        builder.b();

        z request = builder.a();
        JudgementFetcher fetcher = new JudgementFetcher();
        fetcher.execute(request, listener, "judgementDetails");
    }
}
