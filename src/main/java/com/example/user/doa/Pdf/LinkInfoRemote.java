package com.example.user.doa.Pdf;

/**
 * A link into another document file, as LinkInfoVisitor.visitRemote takes it.
 */
public class LinkInfoRemote {
}
