package net.pellania.androidclient.newdesign
