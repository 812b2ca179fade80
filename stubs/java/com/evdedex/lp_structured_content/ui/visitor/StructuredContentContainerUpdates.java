// Stand-in for the chat SDK's structured-content StructuredContentContainerUpdates: only what the bundled SDK files use (the type).
package com.evdedex.lp_structured_content.ui.visitor;

public interface StructuredContentContainerUpdates {
}
