/*
 * Shows Figma design renders next to Compose UI: FigmaPreview fetches one node's image through
 * FigmaClient and layers it over the given content, while FigmaSearchComponents loads a file's
 * components and lists those matching a typed query. Each fetch runs in a LaunchedEffect and
 * writes its result into remembered state, which triggers recomposition.
 */
package net.pellania.view_compose.figma_preview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier

@Composable
fun FigmaPreview(
    fileId: String,
    id: String,
    token: String,
    cropTopPercent: Double = 0.0,
    content: @Composable () -> Unit
){
    var imageUrl = remember { mutableStateOf("") }
    // The key is a constant, so the fetch runs once when this composable enters composition, not
    // again when fileId, id or token change.
    LaunchedEffect(key1 = ""){
        val figmaClient = FigmaClient(fileId = fileId, token = token)
        figmaClient.getImage(
            id
        ){
            // A null result becomes an empty URL.
            imageUrl.value = it ?: ""
        }
    }
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        content()
        // Drawn after content inside the same box, so the image sits on top at the box's full
        // width and height.
        CoilImage(imageUrl = imageUrl.value,
            modifier = Modifier.fillMaxWidth(),
            width = maxWidth,
            height = maxHeight,
            cropTopPercent = cropTopPercent)
    }
}


@Composable
fun ComponentRow(figmaComponent: FigmaClient.FigmaComponent){
    Column() {
        Text(text = figmaComponent.name)
        Text(text = figmaComponent.nodeId)
        CoilImage(imageUrl = figmaComponent.thumbnailUrl)
    }

}
@Composable
fun FigmaSearchComponents(
    fileId: String,
    token: String,
){
    Box(modifier = Modifier.fillMaxWidth()){
        var components = remember {
            mutableStateOf<List<FigmaClient.FigmaComponent>>(listOf())
        }
        var query = remember {
            mutableStateOf("")
        }
        // Keyed on fileId and token, so the component list reloads whenever either changes.
        LaunchedEffect(fileId, token) {
            val figmaClient = FigmaClient(fileId = fileId, token = token)
            figmaClient.searchComponents(fileId) {
                if(it != null)
                    // A null result leaves the previous list in place.
                    components.value = ArrayList(it)
            }
        }
        Column {
            TextField(value = query.value, onValueChange = {query.value = it}, modifier = Modifier.fillMaxWidth(), label = { Text(text = "Search") }, singleLine = true)
            LazyColumn{
                // The match is case-sensitive, and an empty query keeps every component; for
                // example, "Btn" matches "PrimaryBtn" but not "primarybtn".
                val filteredComponents = components.value.filter {
                    query.value.isEmpty() ||
                            it.name.contains(query.value)
                }
                items(filteredComponents) { ComponentRow(figmaComponent = it) }
            }
        }
    }

}
