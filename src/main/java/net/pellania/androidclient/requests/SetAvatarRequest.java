/*
 * Sets an account's avatar through SetAvatar from a file GUID, adding a Size field with zero Left
 * and Top offsets when a size is given.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.service.CacheController;

public class SetAvatarRequest extends BaseRequest {
  private int mSize = 0;
  private final int userId;
  private String mImageGuid;
  public SetAvatarRequest(int uid, int size, String imageGuid, int userId) {
    super("SetAvatarRequest:#Pellania.Services.JsonClasses", uid);
    this.userId = userId;
    reqUrl = "SetAvatar";
    mSize = size;
    mImageGuid = imageGuid;
  }

  @Override public void writeParams(JsonGenerator json, boolean hideMessage, CacheController cc) throws JsonGenerationException, IOException {
    super.writeParams(json, hideMessage, cc);
    json.writeNumberField("AccountId", userId);
    json.writeStringField("FileGuid", mImageGuid);
    // A size of 0 leaves out Left, Top and Size; any other size, e.g. 128, sends Left 0, Top 0 and
    // Size 128, so the offsets are always zero.
    if (mSize != 0) {
      json.writeNumberField("Left", 0);
      json.writeNumberField("Top", 0);
      json.writeNumberField("Size", mSize);
    }
  }
}
