package net.pellania.androidclient.network.requests

/**
 * Carries no payload beyond the inherited request id, for requests whose reply has nothing to
 * parse.
 */
class EmptyResponse
/*
* emptyResponse contains actual only the request id;
* */
(requestId: Int) : BaseResponse(requestId)
