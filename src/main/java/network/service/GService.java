/*
 * Retrofit interface with one POST call. The path is inserted without encoding, so slashes in it
 * stay path separators, and the token goes in the query. TASK_ID and the session id are sent as
 * headers.
 */
package network.service;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface GService {
	String SERVICE_TOKEN="YOUR_SERVICE_TOKEN";

	@POST("{id}?token="+SERVICE_TOKEN)
    Call<ResponseBody> doNormalHttpRequest(@Path(value = "id",encoded = true) String url,
                                          @Header("X-SESSIONID") String sessionid,
                                          @Header("TASK_ID") int taskid,
                                          @Body RequestBody requestBody);

}
