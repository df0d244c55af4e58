package net.pellania.androidclient.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zenviren.pyrusservicedesk.FileChooser;
import com.zenviren.pyrusservicedesk.ZenvirenServiceDesk;
import com.zenviren.pyrusservicedesk.ServiceDeskConfiguration;

import java.util.Objects;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.newdesign.SendLogsDialogActivity;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;
import net.pellania.resources.R;

public class ServiceDeskUtils {
    private final static String TAG = "ServiceDeskUtils";
    private final static String SERVICE_DESK_APP_ID = "<SERVICE_DESK_APP_ID>";

    /**
     * Remembers the user and key of the last keyed initialization, so repeated launches for the
     * same account skip re-initializing the service desk.
     */
    private static SdInitData lastInitData;

    /**
     * Value pair compared with equals so that two inits with the same user and key count as the
     * same.
     */
    private static class SdInitData {
        private final String userId;
        private final String sdKey;

        private SdInitData(String userId, String sdKey) {
            this.userId = userId;
            this.sdKey = sdKey;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SdInitData that = (SdInitData) o;
            return Objects.equals(userId, that.userId) &&
                    Objects.equals(sdKey, that.sdKey);
        }

        @Override
        public int hashCode() {
            return Objects.hash(userId, sdKey);
        }
    }

    public static void initServiceDesk(Application app) {
        // lastInitData is never set to an all-null pair, so this check never returns early; the
        // anonymous init always runs. The stored keyed data also stays as it was.
        if (Objects.equals(new SdInitData(null, null), lastInitData)) {
            return;
        }

        ZenvirenServiceDesk.init(app, SERVICE_DESK_APP_ID);
        registerFileChooser(app);
    }


    public static void initServiceDesk(Application app, AccountKey accountKey, AccountController ac) {
        String sdKey = ac.getServiceDeskKey(accountKey);
        // Falls back to anonymous init when there is no key, the key is the string "0", or the
        // account's base URL is not the Zenviren base.
        if (sdKey == null || sdKey.equals(String.valueOf(0)) || !AccountKeyExtKt.currentUrlIsZenvirenBase(accountKey)) {
            initServiceDesk(app);
            return;
        }
        _L.d(TAG, "initServiceDesk, init service desk with secret key.");
        SdInitData curInitData = new SdInitData(String.valueOf(accountKey.getUserId()), sdKey);

        if (Objects.equals(curInitData, lastInitData)) {
            return;
        }

        // Stored before init, so a repeat call with the same user and key returns early even if
        // this init failed.
        lastInitData = curInitData;
        ZenvirenServiceDesk.init(app, SERVICE_DESK_APP_ID, String.valueOf(accountKey.getUserId()), sdKey);
        registerFileChooser(app);
    }

    public static void launchServiceDesk(Activity activity, @Nullable AccountKey account,
                                         AccountController ac,
                                         CacheController cc,
                                         Broadcaster broadcaster) {
        if (account == null) {
            // With no account, only anonymous init is possible, and the user name is built from a
            // null person.
            initServiceDesk((Application) P.getApp());
        } else {
            initServiceDesk((Application) P.getApp(), account, ac);
        }

        broadcaster.send(new Intent("ON_LAUNCH_SERVICE_DESK"));

        // The person lookup is skipped when either the account or the cache is missing;
        // getWelcomeMessage and the user name both handle a null person.
        Person self = (account == null || cc == null) ? null : cc.getPerson(account.getUserId());

        ZenvirenServiceDesk.start(activity, new ServiceDeskConfiguration.Builder()
                .setUserName(getUserNameInAppealForSupport(self, account, ac))
                .setChatTitle(ResourceUtils.string(R.string.zenviren_support))
                .setThemeColor(ResourceUtils.getColor(R.color.primary))
                .setWelcomeMessage(getWelcomeMessage(self))
                .setAvatarForSupport(R.drawable.ic_app_icon)
                .build());
    }


    private static String getWelcomeMessage(Person self) {
        boolean isWithPersonName = self != null && !TextUtils.isEmpty(self.firstName);
        return ResourceUtils.string(isWithPersonName ? R.string.service_desk_welcome : R.string.service_desk_welcome_no_author,
                isWithPersonName ? self.firstName : "");
    }

    /**
     * Draws the yellow counter background at image_24 size with a black dot in the middle. The
     * dot's radius is one seventh of the side; for example, 72 px gives a radius of about 10.3.
     */
    public static Drawable getUnreadSupportReplyDrawable() {
        Drawable bgDrawable = ResourceUtils.getDrawable(R.drawable.style_counter_nd_yellow);
        int actionButtonDrawableSize = P.getApp().getResources().getDimensionPixelSize(R.dimen.image_24);
        Bitmap bitmap = Bitmap.createBitmap(actionButtonDrawableSize, actionButtonDrawableSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bgDrawable.setBounds(0, 0, actionButtonDrawableSize, actionButtonDrawableSize);
        bgDrawable.draw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(actionButtonDrawableSize / 2f, actionButtonDrawableSize / 2f,
                (float) actionButtonDrawableSize / 7, paint);
        return new BitmapDrawable(P.getApp().getResources(), bitmap);
    }

    private static void registerFileChooser(Context context) {
        ZenvirenServiceDesk.registerFileChooser(new FileChooser() {
            @Override
            public String getLabel() {
                return ResourceUtils.string(R.string.service_desk_custom_shooser_label);
            }

            @Override
            public Intent getIntent() {
                // The captured context is the Application, so the Intent is started without an
                // Activity context.
                return new Intent(context, SendLogsDialogActivity.class);
            }
        });
    }

    @SuppressLint("StringFormatInvalid")
    private static String getUserNameInAppealForSupport(Person author, AccountKey accountKey, AccountController ac) {
        // The user name sent to support carries the display name, the base URL and the
        // device/version info.
        CharSequence userInfo = getUserInfo();
        if (author != null) {
            return author.name(accountKey, ac) + " (" + AccountKeyExtKt.baseUrl(accountKey) + ", " + userInfo + ")";
        } else {
            _L.d(TAG, "getUserNameForAppealForSupport(%s), person not found", accountKey);
            return P.getApp().getResources().getString(R.string.nd_unknown_user_name)
                    + AccountKeyExtKt.baseUrl(accountKey)
                    + " (" + userInfo + ")";
        }
    }

    private static CharSequence getUserInfo() {
        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append("Android")
                .append(ResourceUtils.isTablet() ? " tablet " : " ")
                .append("new v.4.234.029");
        return resultBuilder;
    }
}
