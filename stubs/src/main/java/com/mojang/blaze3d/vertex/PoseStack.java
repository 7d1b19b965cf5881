package com.mojang.blaze3d.vertex;

/** Stand-in for blaze3d's matrix stack; this host's renderer records states and draws nothing. */
public class PoseStack {}
