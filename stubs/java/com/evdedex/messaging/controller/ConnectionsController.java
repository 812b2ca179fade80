// Stand-in for the chat SDK's ConnectionsController: only what the bundled SDK files use (the type).
package com.evdedex.messaging.controller;

public class ConnectionsController {
}
