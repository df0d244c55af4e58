package net.pellania.androidclient.network.requests

/*
* instances of this class are working as DTO - [d]ata [t]ransfer [o]bject.
* */
open class BaseResponse(open val requestId: Int)
