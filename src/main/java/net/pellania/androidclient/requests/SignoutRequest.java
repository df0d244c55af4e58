/*
 * Signs out through the signout endpoint, sending the token as a list of its UTF-8 bytes, a fixed
 * ClientType and the ids from P.ac().getAuthorizedUserIds() under KeepTokensForUsers.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.service.CacheController;

public class SignoutRequest extends BaseRequest {

  private static final long serialVersionUID = -6676488137964952505L; // serialver
  private String token = "";

  public SignoutRequest(int uid, String t) {
    super("SignoutRequest:#Pellania.Services.JsonClasses", uid);
    token = t;
    reqUrl = "signout";
  }

  @Override public void writeParams(JsonGenerator json, boolean hideMessage, CacheController cc) throws JsonGenerationException, IOException {
    super.writeParams(json, hideMessage, cc);
    byte[] tbytes = null;
    try {
      // Every Java platform must support UTF-8, so the catch branch is not expected to run.
      tbytes = token.getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e) {
      _L.e(getClass().getSimpleName(), e, "token.getBytes exception", e);
    }
    // Each byte is boxed into a list for JsonHelper.writeByteArray; the token "ab" gives 97 and
    // 98, and bytes above 127 appear as negative values because Java bytes are signed.
    ArrayList<Byte> bai = new ArrayList<>();
    int len = tbytes.length;
    for (int i = 0; i < len; ++i) {
      bai.add(tbytes[i]);
    }

    JsonHelper.writeByteArray("Token", bai, json);
    json.writeNumberField("ClientType", 6);
    JsonHelper.writeIntArray("KeepTokensForUsers", P.ac().getAuthorizedUserIds(), json);
  }

}
