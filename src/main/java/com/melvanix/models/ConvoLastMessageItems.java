package com.melvanix.models;

/**
 * The last message of a conversation, held by Conversation and ConversationOutputListItem. No code
 * reads or fills any of its fields, so it carries none.
 */
public class ConvoLastMessageItems {
}
