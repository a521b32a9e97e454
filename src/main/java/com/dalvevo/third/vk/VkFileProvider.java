package com.dalvevo.third.vk;

import androidx.core.content.FileProvider;

/**
 * Hands VkActivity's share pictures to the VK app (manifest authority
 * ${applicationId}.vk.fileprovider, paths res/xml/vk_file_paths.xml).
 */
public class VkFileProvider extends FileProvider {
}
