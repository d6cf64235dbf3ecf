/*
 * Visitor base with one abstract method per link kind: internal, external and remote.
 */
package com.example.user.doa.Pdf;

public abstract class LinkInfoVisitor
{
	public abstract void visitInternal(LinkInfoInternal li);
	public abstract void visitExternal(LinkInfoExternal li);
	public abstract void visitRemote(LinkInfoRemote li);
}
