// Replaces the HTTP library's response as HttpClient hands it to the callbacks (one object for every name).
package response;

public class HttpResponse<T> extends p4.f_2<T> {
    public HttpResponse(T body, Throwable exception) {
        super(body, exception);
    }

    public T getBody() {
        return body();
    }
}
