package net.pellania.androidclient.newdesign.user_mention

import net.pellania.androidclient.newdesign.arch.MvpContract

/*
* Interface that combine all views for mention
* **/
interface MentionSuggestionView : MvpContract.View,
    MentionListView,
    MentionInputView
