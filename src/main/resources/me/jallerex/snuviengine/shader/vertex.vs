#version 400 core

layout(location = 0) in vec2 position;
layout(location = 1) in vec2 textureCoord;
layout(location = 2) in vec4 color;

uniform mat4 viewMatrix;
uniform mat4 modelMatrix;

out vec2 worldPosition;
out vec2 fragTextureCoord;
out vec4 fragColor;

void main()
{
    vec4 world = modelMatrix * vec4(position, 0.0, 1.0);
    worldPosition = world.xy;
    fragTextureCoord = textureCoord;
    fragColor = color;
    gl_Position = viewMatrix * world;
}
