package com.example.user.doa.Pdf;

/**
 * A link to a page of the same document, as LinkInfoVisitor.visitInternal takes it.
 */
public class LinkInfoInternal {
}
