/*
 * Specializes SmallCacheData for Project, handing it Project's runtime class.
 */
package net.pellania.androidclient.data

class ProjectCache : SmallCacheData<Project>(Project::class.java)
