package com.example.user.doa.Pdf;

/**
 * A link to a web address, as LinkInfoVisitor.visitExternal takes it.
 */
public class LinkInfoExternal {
}
