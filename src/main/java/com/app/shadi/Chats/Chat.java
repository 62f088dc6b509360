package com.app.shadi.Chats;

import com.app.shadi.Class.ChatTest;

/**
 * The chat message model under the name T_Adapter uses.
 */
public class Chat extends ChatTest {
}
