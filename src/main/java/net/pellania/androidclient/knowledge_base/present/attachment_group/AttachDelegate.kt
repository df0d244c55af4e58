/*
 * Fills one attachment row or tile with its name, size, extension label and icon, choosing between
 * a plain file icon and an image preview. All the work runs once in the constructor, which looks
 * up the child views under viewParent and sets them, and no other state is kept. The caller
 * supplies both image loaders, so this code does no loading itself. The nested lookup object maps
 * an extension string to a small or large drawable.
 */
package net.pellania.androidclient.knowledge_base.present.attachment_group

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import net.pellania.androidclient.R
import net.pellania.resources.R as ResourcesR

/**
 * Built once per bind. Every visual property is set in both branches, so a reused view never keeps
 * the icon, label or background of an earlier item.
 */
class AttachDelegate(
    viewParent: ViewGroup,
    name: String,
    imageUrl: String?,
    size: String?,
    loadImage: (ImageView, String) -> Unit,
    loadResource: (ImageView, Int) -> Unit,
    ext: String,
    hasImagePreview: Boolean,
    isGrid: Boolean
) {
    private val imageAttach = viewParent.findViewById<ImageView>(R.id.imageAttach)
    private val fileName = viewParent.findViewById<TextView>(R.id.fileName)
    /**
     * Declared nullable because findViewById returns null when the inflated layout lacks the view.
     * The safe calls below then skip setting it.
     */
    private val fileSize: TextView? = viewParent.findViewById(R.id.fileSize)
    private val extensionTxt = viewParent.findViewById<TextView?>(R.id.fileExtensionName)

    init {
        // The extension icon is always requested first. For a preview with a URL, loadImage is
        // then called on the same ImageView.
        loadResource(
            imageAttach,
            if (isGrid) KnowledgeBaseResources.getBigIcon(ext)
            else KnowledgeBaseResources.getSmallIcon(ext)
        )

        fileSize?.text = size
        fileName.text = name
        extensionTxt?.text = ext


        // A preview hides the extension label; a plain file shows it.
        extensionTxt?.visibility = if (hasImagePreview) View.GONE else View.VISIBLE

        if (!hasImagePreview) {
            // The background is cleared explicitly so a recycled preview's frame does not remain.
            imageAttach.background = null
        } else {
            imageAttach.background = ResourcesCompat.getDrawable(
                imageAttach.resources,
                ResourcesR.drawable.bg_kb_file,
                imageAttach.context.theme
            )

            // A preview flagged without a URL still gets the framed background, but only the
            // extension icon.
            if (imageUrl != null) {
                loadImage(imageAttach, imageUrl)
            }
        }
    }

    /**
     * The match is exact and case-sensitive, so "PDF" falls to the gray default and "pdf" gets
     * red.
     */
    object KnowledgeBaseResources {
        /**
         * Groups extensions by colour only. Archives appear in two branches that both give yellow,
         * and "png" and "jpg" both give purple.
         */
        fun getSmallIcon(extension: String) = when (extension) {
            "aac",
            "avi",
            "m4a",
            "mkv",
            "mov",
            "mp3",
            "mp4",
            "3gp",
            "flv",
            "mpeg",
            "waw",
            "ogg",
            "wmw",
            "flac",
            "ape",
            "wma",
            "ac3",
            "vob" -> ResourcesR.drawable.kb_ic_azure

            "rar",
            "zip",
            "7z" -> ResourcesR.drawable.kb_ic_yellow

            "jpeg",
            "ico",
            "png",
            "gif",
            "bmp",
            "raw",
            "jpg",
            "svg",
            "tiff",
            "djvu" -> ResourcesR.drawable.kb_ic_purple

            "pdf",
            "ppt" -> ResourcesR.drawable.kb_ic_red

            "html",
            "php" -> ResourcesR.drawable.kb_ic_orange

            "jar",
            "tar",
            "gzip",
            "gz" -> ResourcesR.drawable.kb_ic_yellow

            "epub",
            "txt",
            "doc",
            "csv",
            "rtf",
            "xls",
            "pages" -> ResourcesR.drawable.kb_ic_green

            "exe",
            "msi" -> ResourcesR.drawable.kb_ic_blue

            else -> ResourcesR.drawable.kb_ic_gray
        }

        /**
         * Gives finer, per-type artwork than getSmallIcon. For example, "mp3" maps to zmp4 here
         * but to the azure icon there, and "png" gets its own zpng while "jpg" shares ztiff.
         */
        fun getBigIcon(extension: String) = when (extension) {
            "aac",
            "m4a",
            "mp3",
            "waw",
            "ogg",
            "flac",
            "ape",
            "wma",
            "ac3" -> ResourcesR.drawable.kb_ic_zmp4


            "avi",
            "mkv",
            "mov",
            "mp4",
            "3gp",
            "flv",
            "mpeg",
            "wmw",
            "vob" -> ResourcesR.drawable.kb_ic_zavi

            "rar",
            "zip",
            "tar",
            "gzip",
            "gz",
            "jar",
            "7z" -> ResourcesR.drawable.kb_ic_zrar

            "jpeg",
            "ico",
            "raw",
            "jpg",
            "tiff",
            "bmp",
            "gif",
            "djvu" -> ResourcesR.drawable.kb_ic_ztiff

            "png" -> ResourcesR.drawable.kb_ic_zpng

            "pdf" -> ResourcesR.drawable.kb_ic_zpdf

            "html",
            "php" -> ResourcesR.drawable.kb_ic_zhtml

            "txt",
            "rtf" -> ResourcesR.drawable.kb_ic_ztxt

            "doc",
            "epub",
            "pages" -> ResourcesR.drawable.kb_ic_zdoc

            "xls",
            "csv" -> ResourcesR.drawable.kb_ic_zxls

            "ppt" -> ResourcesR.drawable.kb_ic_zppt

            "exe" -> ResourcesR.drawable.kb_ic_zexe

            "msi" -> ResourcesR.drawable.kb_ic_zmsi

            "svg" -> ResourcesR.drawable.kb_ic_zsvg

            else -> ResourcesR.drawable.kb_ic_zfile
        }
    }
}
