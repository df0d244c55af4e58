package net.pellania.androidclient.network.syncV2.rep
