/*
 * Declares the login-flow calls that the client makes to the server. Each call returns an RxJava
 * Single that wraps a Response holding a parsed result, so the request is only sent when something
 * subscribes.
 */
package net.pellania.androidclient.loginflow.data;

import io.reactivex.Single;

import net.pellania.androidclient.loginflow.data.entity.ProcessGoogleLoginResult;
import net.pellania.androidclient.loginflow.data.entity.ProcessLoginResult;
import net.pellania.androidclient.loginflow.domain.ProcessLoginParams;
import net.pellania.androidclient.loginflow.domain.SetAvatarParams;
import net.pellania.androidclient.loginflow.domain.SignUpParams;
import net.pellania.androidclient.repository.Response;

public interface AuthorizationRepository {

    Single<Response<ProcessLoginResult>> processLogin(ProcessLoginParams params);

    Single<Response<ProcessGoogleLoginResult>> processGoogleLogin(String googleAccessCode);

    Single<Response<ProcessLoginResult>> easyLogin(String signInToken);

    /**
     * Password recovery, sign-up and avatar upload all reuse ProcessLoginResult as their result
     * type, the same as password login.
     */
    Single<Response<ProcessLoginResult>> recoverPassword(String email,
                                                         Integer personId);

    Single<Response<ProcessLoginResult>> signUp(SignUpParams params);

    Single<Response<ProcessLoginResult>> setAvatar(SetAvatarParams params);
}
